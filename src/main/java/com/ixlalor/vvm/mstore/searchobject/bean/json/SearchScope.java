/*
 * JSON model of where a search looks, given only as a resource URL.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

public class SearchScope {
    public String resourceURL;

    public SearchScope() {
    }

    public String getResourceURL() {
        return this.resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }
}
