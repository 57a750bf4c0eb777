package app.core.dialer.duo.tag;

import app.telecom.duo.DuoCarrierFilter;
import app.telecom.duo.ReachabilityHelper;
import app.telecom.duo.Token;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The video calling app's tags: whether the app can be used here, and whether a number can be
 * called through it (as its reachability helper last reported).
 */
public class TagProviderImpl implements Token {
    private static final String PACKAGE = "com.google.android.apps.tachyon";

    /** Set by the screen that binds the reachability service; null until then. */
    public ReachabilityHelper reachabilityHelper;

    /** The app is installed and enabled, and the current carrier does not forbid it. */
    public boolean isAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
            return info.enabled && !DuoCarrierFilter.getInstance(context).isForbiddenCarrier();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasTag(Context context, String number) {
        return reachabilityHelper != null && reachabilityHelper.isCallable(number);
    }
}
