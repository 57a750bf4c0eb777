// Stand-in for the RCS SDK's client API: connects when the RCS app is installed.
package com.garvivan.services.rcs;

import android.content.Context;
import android.content.pm.PackageManager;

public class RcsClientApi {
    public static Context context;
    private static boolean connected;

    public static void init(Context ctx, RcsServiceListener listener) {
        context = ctx.getApplicationContext();
        try {
            context.getPackageManager().getApplicationInfo("com.garvivan.rcs", 0);
            connected = true;
            listener.onServiceConnected();
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
            listener.onServiceDisconnected(RcsServiceListener.ReasonCode.CONNECTION_LOST);
        }
    }

    public static boolean isServiceConnected() {
        return connected;
    }
}
