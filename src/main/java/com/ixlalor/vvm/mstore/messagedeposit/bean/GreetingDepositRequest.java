/*
 * Carries an upload's file name, media type and raw bytes as public fields with getters and
 * setters. The byte array is stored and returned as the same reference, not copied.
 */
package com.ixlalor.vvm.mstore.messagedeposit.bean;

/**
 * The greeting audio to upload, with its file name and media type.
 */
public class GreetingDepositRequest {
    public String fileName;
    public String mediaType;
    public byte[] bytes;

    public String getFileName() {
        return fileName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
