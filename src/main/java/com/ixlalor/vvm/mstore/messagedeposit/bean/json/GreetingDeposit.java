/*
 * Innermost part of the deposit response body, holding the resource URL of the stored object.
 */
package com.ixlalor.vvm.mstore.messagedeposit.bean.json;

public class GreetingDeposit {

    public String resourceURL;

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

}
