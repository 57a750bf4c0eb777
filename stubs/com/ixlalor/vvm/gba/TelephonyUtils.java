// Stand-in for the device's ISIM/telephony identity reads (IMPI, mailbox id, MSISDN), which need system rights.
package com.ixlalor.vvm.gba;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephonyUtils {
    /** No ISIM on this machine: there is no IMS private identity. */
    public static String getImsImpi(Context context) {
        return null;
    }

    public static String getMSISDN(Context context) {
        return context.getSystemService(TelephonyManager.class).getLine1Number();
    }

    /** The mailbox is named by the subscriber's number, "tel:+1555...". */
    public static String getBoxId(Context context) {
        String msisdn = getMSISDN(context);
        return TextUtils.isEmpty(msisdn) ? null : "tel:" + msisdn;
    }
}
