package com.ixlalor.vvm.mstore.individualflag.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;

/**
 * Result of setting or clearing a flag, with the object it was sent for.
 */
public class IndividualFlagResponse extends HttpResponse {
    public String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
