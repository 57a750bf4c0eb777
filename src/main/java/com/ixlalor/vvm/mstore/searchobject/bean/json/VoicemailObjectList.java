/*
 * JSON model of search results as a list of the same VoicemailObject type that single-object
 * retrieval returns, so getObjectId and the other accessors work on each entry.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObject;

import java.util.List;

public class VoicemailObjectList {
    public List<VoicemailObject> object;

    public VoicemailObjectList() {
    }

    public List<VoicemailObject> getObject() {
        return this.object;
    }

    public void setObject(List<VoicemailObject> object) {
        this.object = object;
    }
}
