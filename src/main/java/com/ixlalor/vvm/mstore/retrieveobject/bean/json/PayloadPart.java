/*
 * JSON model of one part of a voicemail object's payload, giving its content type, the link to
 * fetch it and its size.
 */
package com.ixlalor.vvm.mstore.retrieveobject.bean.json;

public class PayloadPart {
    public String contentType;
    public String href;
    /**
     * This is a primitive, so an unset size reads as 0 rather than null.
     */
    public int size;

    public PayloadPart() {
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getHref() {
        return this.href;
    }

    public int getSize() {
        return this.size;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
