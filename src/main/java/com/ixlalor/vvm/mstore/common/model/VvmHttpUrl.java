/*
 * Holds the address pieces for a store: the host name used when building the authentication agent,
 * and the request URL prefix that the box id and path are appended to for header creation.
 */
package com.ixlalor.vvm.mstore.common.model;

public class VvmHttpUrl {

    public String hostName;
    public String serverRoot;
    public String requsetUrl;

    public String getHostName() {
        return hostName;
    }

    public String getRequsetUrl() {
        return requsetUrl;
    }

    public String getServerRoot() {
        return serverRoot;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setRequsetUrl(String requsetUrl) {
        this.requsetUrl = requsetUrl;
    }

    public void setServerRoot(String serverRoot) {
        this.serverRoot = serverRoot;
    }
}
