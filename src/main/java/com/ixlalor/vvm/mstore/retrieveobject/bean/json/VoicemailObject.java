/*
 * JSON model of one stored voicemail object, with its attributes, flags, folder, path, payload
 * parts and links. Single-object retrieval wraps one instance, and search results hold a list of
 * them. getObjectId is the only member that derives a value; the rest are plain accessors.
 */
package com.ixlalor.vvm.mstore.retrieveobject.bean.json;

import com.ixlalor.vvm.mstore.common.model.Attributes;

import java.util.List;

public class VoicemailObject {

    public Attributes attributes;
    public String correlationId;
    public Flags flags;
    public String parentFolder;
    public String path;
    /**
     * Holds one entry per payload part; it is null if nothing was set.
     */
    public List<PayloadPart> payloadPart;
    public String payloadURL;
    public String resourceURL;

    public VoicemailObject() {
    }

    public Attributes getAttributes() {
        return this.attributes;
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public Flags getFlags() {
        return this.flags;
    }

    /**
     * Takes the text after the last slash of resourceURL as the object id, so a URL ending in
     * "/objects/abc123" yields "abc123". With no slash, lastIndexOf gives -1 and the whole URL is
     * returned. A URL ending in a slash yields an empty string.
     */
    public String getObjectId() {
        if (this.resourceURL != null) {
            return this.resourceURL.substring(this.resourceURL.lastIndexOf("/") + 1);
        }
        // A missing resourceURL gives a null id instead of an exception.
        return null;
    }

    public String getParentFolder() {
        return this.parentFolder;
    }

    public String getPath() {
        return this.path;
    }

    public List<PayloadPart> getPayloadPart() {
        return this.payloadPart;
    }

    public String getPayloadURL() {
        return this.payloadURL;
    }

    public String getResourceURL() {
        return this.resourceURL;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPayloadPart(List<PayloadPart> payloadPart) {
        this.payloadPart = payloadPart;
    }

    public void setPayloadURL(String payloadURL) {
        this.payloadURL = payloadURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }
}
