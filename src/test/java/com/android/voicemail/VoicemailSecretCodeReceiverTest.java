/*
 * Checks that only one dialed secret code starts voicemail activation. dial puts the code in the
 * host of a SECRET_CODE URI and calls onReceive directly on each receiver registered for that
 * intent. configurationState reads configuration_state from the first voicemail status row, or
 * returns null when there is none. The test first registers and enables a call-provider account,
 * maps its TelephonyManager, and marks the device provisioned. It then dials a wrong code and the
 * right one.
 */
package com.android.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.ixlalor.vvm.MessageStoreFixture;
import stubs.provider.VoicemailProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the voicemail secret code starts the activation of the voicemail accounts; other codes are ignored. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailSecretCodeReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Integer configurationState() {
        // A null result means no status row exists, which the test reads as activation not having
        // started.
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Status.CONTENT_URI, null, null, null, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("configuration_state")) : null;
        }
    }

    /** Hands the dialled code to the receivers that the manifest gives it to. */
    private void dial(String code) {
        Intent intent = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code));
        // The receivers are invoked synchronously on the test thread rather than through a
        // broadcast.
        for (android.content.BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(context, intent);
        }
    }

    @Test
    public void secretCodeStartsActivation() throws Exception {
        MessageStoreFixture.start().shutdown();
        Robolectric.setupContentProvider(VoicemailProvider.class, VoicemailContract.AUTHORITY);
        PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sub1");
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        // The account needs CAPABILITY_CALL_PROVIDER and must be enabled.
        telecom.registerPhoneAccount(PhoneAccount.builder(account, "SIM")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        telecom.enablePhoneAccount(account, true);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Lookups of a TelephonyManager for this handle return the default instance.
        shadowOf(telephony).setTelephonyManagerForHandle(account, telephony);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);

        dial("1234");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The wrong code must leave no status row, even after the looper has run.
        assertNull(configurationState());

        dial("886266344");
        // Activation is asynchronous, so the test waits until a status row appears.
        MessageStoreFixture.idleUntil(() -> configurationState() != null);
        // The terms are not accepted yet, so activation stops at configuring.
        assertEquals(VoicemailContract.Status.CONFIGURATION_STATE_CONFIGURING, configurationState().intValue());
    }
}
