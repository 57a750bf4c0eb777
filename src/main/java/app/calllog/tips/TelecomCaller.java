/*
 * Hands a CALL intent's address and extras to TelecomManager.placeCall, returning false without
 * placing anything when CALL_PHONE is not granted.
 */
package app.calllog.tips;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telecom.TelecomManager;

/** Places a CALL intent through Telecom; false without the CALL_PHONE permission. */
public final class TelecomCaller {
    private TelecomCaller() {
    }

    public static boolean placeCall(Activity activity, Intent intent) {
        if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // An intent without extras passes an empty bundle instead of null.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        activity.getSystemService(TelecomManager.class).placeCall(intent.getData(), extras);
        return true;
    }
}
