package app.base.vvm.impl;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

/** The data connection that an account's sync uses; reports when there is none. */
public class ConnectionHelper {
    public final Context context;
    public final PhoneAccountHandle handle;

    public ConnectionHelper(Context context, PhoneAccountHandle handle) {
        this.context = context;
        this.handle = handle;
    }

    public void reportFailure(VvmStatus status, int dataChannelState) {
        status.setState(dataChannelState);
        status.apply();
    }
}
