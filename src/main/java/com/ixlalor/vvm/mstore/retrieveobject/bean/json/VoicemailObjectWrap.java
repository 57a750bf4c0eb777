/*
 * Outer wrapper that the retrieval endpoint's body is parsed into, with the voicemail object held
 * in its single field.
 */
package com.ixlalor.vvm.mstore.retrieveobject.bean.json;

public class VoicemailObjectWrap {
    public VoicemailObject object;

    public VoicemailObjectWrap() {
    }

    public VoicemailObject getObject() {
        return this.object;
    }

    public void setObject(VoicemailObject object) {
        this.object = object;
    }
}
