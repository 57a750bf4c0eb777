/*
 * Result of a search over stored voicemail objects. The parent class holds the status fields, and
 * this class adds the parsed list wrapper, which stays null unless it is set.
 */
package com.ixlalor.vvm.mstore.searchobject.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;
import com.ixlalor.vvm.mstore.searchobject.bean.json.VoicemailObjectListWrap;

public class SearchObjectResponse extends HttpResponse {
    public VoicemailObjectListWrap voicemailObjectListWrap;

    public SearchObjectResponse() {
    }

    public VoicemailObjectListWrap getVoicemailObjectListWrap() {
        return this.voicemailObjectListWrap;
    }

    public void setVoicemailObjectListWrap(VoicemailObjectListWrap voicemailObjectListWrap) {
        this.voicemailObjectListWrap = voicemailObjectListWrap;
    }
}
