// Stand-in for the vendor's CDMA call tracker: a CDMA phone is dialing while the app has an outgoing call.
package app.dialer.telephony.cdma;

import app.dialer.incall.call.CallManager;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CdmaCallTracker {
    private final TelephonyManager telephonyManager;

    private CdmaCallTracker(Context context) {
        telephonyManager = context.getSystemService(TelephonyManager.class);
    }

    public static CdmaCallTracker getInstance(Context context) {
        return new CdmaCallTracker(context);
    }

    public boolean isDialing() {
        return telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                && CallManager.instance.getOutgoingCall() != null;
    }
}
