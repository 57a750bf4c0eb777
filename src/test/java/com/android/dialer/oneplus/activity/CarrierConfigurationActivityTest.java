/*
 * Robolectric test of the carrier configuration screen, reached through its own intent action. The
 * screen shows the version stored in system settings and sends only one update request, however
 * often the neutral button is pressed. It then shows the outcome broadcast back to it: a
 * successful finish shows the returned version, and a failed one shows the stored version again.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CarrierConfigurationActivityTest {
    private static final String REQUEST = "oneplus.intent.action.CARRIER_CONFIG_UPDATE_REQUEST";

    @Test
    public void secretCodeShowsTheVersionAndChecksForAnUpdateOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "op_carrier_config_version", "1.0");
        Intent code = new Intent("oneplus.intent.action.CARRIER_CONFIG_VERSION").setPackage(app.getPackageName());
        // Fails if the manifest declares no activity for this action inside the app's package.
        assertNotNull(app.getPackageManager().resolveActivity(code, 0));
        // As Android 14 does at target SDK 34: a receiver without an export flag throws.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        CarrierConfigurationActivity activity;
        try {
            activity = Robolectric.buildActivity(CarrierConfigurationActivity.class, code).setup().get();
        } finally {
            // Cleared in finally, so the stricter check cannot leak into other tests even when
            // setup throws.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        TextView message = activity.messageView;
        assertEquals("Version: 1.0", message.getText().toString());

        activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The second press comes while the first request is pending, so exactly one request
        // broadcast may be sent.
        activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> REQUEST.equals(i.getAction())).count());
        assertEquals("Version: Updating…", message.getText().toString());
        // Sending the request also sets an alarm through the AlarmManager.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        // Activity.RESULT_OK with result "2.0" is a success, so the returned version is shown.
        app.sendBroadcast(new Intent("oneplus.intent.action.CARRIER_CONFIG_UPDATE_FINISH")
                .putExtra("result_code", Activity.RESULT_OK).putExtra("result", "2.0"));
        // Delivers the broadcast to the activity's receiver on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("Version: 2.0", message.getText().toString());

        // A failed update shows the stored version again and allows a new request.
        activity.updating = true;
        // With updating set by hand, as a pending request leaves it, a result code of 1 is not
        // RESULT_OK. The "no network" text is therefore not shown, and the stored "1.0" comes
        // back.
        app.sendBroadcast(new Intent("oneplus.intent.action.CARRIER_CONFIG_UPDATE_FINISH")
                .putExtra("result_code", 1).putExtra("result", "no network"));
        ShadowLooper.idleMainLooper();
        assertEquals("Version: 1.0", message.getText().toString());
    }
}
