package com.ixlalor.vvm.mstore.storecontentpayload.bean;

/**
 * One decoded part of a payload: its media type and bytes.
 */
public class PayloadPartContent {
    public String mediaType;
    public byte[] bytes;

    public String getMediaType() {
        return mediaType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
