/*
 * JSON model of an object's flags, giving the flag values as a string array plus the URL of the
 * flags resource.
 */
package com.ixlalor.vvm.mstore.retrieveobject.bean.json;

public class Flags {
    public String[] flag;
    public String resourceURL;

    public Flags() {
    }

    public String[] getFlag() {
        return this.flag;
    }

    public String getResourceURL() {
        return this.resourceURL;
    }

    public void setFlag(String[] flag) {
        this.flag = flag;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }
}
