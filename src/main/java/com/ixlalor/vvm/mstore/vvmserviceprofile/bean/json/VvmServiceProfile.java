package com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json;

import com.ixlalor.vvm.mstore.common.model.Attributes;

/**
 * The mailbox service profile: a list of attributes (PWD, EmailAddress, V2E_ON, ...).
 */
public class VvmServiceProfile {
    public Attributes attributes;

    public VvmServiceProfile() {
    }

    public VvmServiceProfile(Attributes attributes) {
        this.attributes = attributes;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
