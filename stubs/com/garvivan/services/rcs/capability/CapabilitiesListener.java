// Stand-in for the RCS SDK's capability listener.
package com.garvivan.services.rcs.capability;

public abstract class CapabilitiesListener {
    public abstract void onCapabilitiesReceived(String contactId, Capabilities capabilities);

    public abstract void onErrorReceived(String contactId, int type, int status, String reason);
}
