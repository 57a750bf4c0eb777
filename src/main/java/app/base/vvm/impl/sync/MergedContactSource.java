package app.base.vvm.impl.sync;

import android.net.ConnectivityManager;
import android.net.Network;

/** A data network held for a sync: the process is bound to it until the session is closed. */
public class MergedContactSource {
    public final MergedContactSource session = this;
    private final ConnectivityManager connectivityManager;

    public MergedContactSource(ConnectivityManager connectivityManager, Network network) {
        this.connectivityManager = connectivityManager;
        connectivityManager.bindProcessToNetwork(network);
    }

    public void close() {
        connectivityManager.bindProcessToNetwork(null);
    }
}
