/*
 * Outer JSON wrapper for search results, holding the object list under a single field, in the same
 * shape as the single-object wrapper.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

public class VoicemailObjectListWrap {
    public VoicemailObjectList objectList;

    public VoicemailObjectListWrap() {
    }

    public VoicemailObjectList getObjectList() {
        return this.objectList;
    }

    public void setObjectList(VoicemailObjectList objectList) {
        this.objectList = objectList;
    }
}
