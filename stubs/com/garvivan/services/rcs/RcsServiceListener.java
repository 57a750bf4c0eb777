// Stand-in for the RCS SDK's connection listener.
package com.garvivan.services.rcs;

public interface RcsServiceListener {
    enum ReasonCode { CONNECTION_LOST, SERVICE_DISABLED, INTERNAL_ERROR }

    void onServiceConnected();

    void onServiceDisconnected(ReasonCode error);
}
