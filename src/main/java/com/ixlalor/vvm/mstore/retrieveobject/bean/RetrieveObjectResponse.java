/*
 * Result of fetching one voicemail object. The parent class holds the HTTP code, request tag and
 * error message, and this class adds the parsed body.
 */
package com.ixlalor.vvm.mstore.retrieveobject.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObjectWrap;

public class RetrieveObjectResponse extends HttpResponse {
    /**
     * Set only when the server answers with the OK code, so it stays null after errors, exceptions
     * and a missing client.
     */
    public VoicemailObjectWrap voicemailObjectWrap;

    public RetrieveObjectResponse() {
    }

    public VoicemailObjectWrap getVoicemailObjectWrap() {
        return this.voicemailObjectWrap;
    }

    public void setVoicemailObjectWrap(VoicemailObjectWrap voicemailObjectWrap) {
        this.voicemailObjectWrap = voicemailObjectWrap;
    }
}
