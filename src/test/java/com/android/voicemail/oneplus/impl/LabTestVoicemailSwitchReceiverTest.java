/*
 * Checks that LabTestVoicemailSwitchReceiver stores the change_voicemail_status extra in the
 * default shared preferences only while DialerDataCache.labTestMode is on. switchTo sends the
 * broadcast, idles the looper, and reads the stored value back.
 */
package com.android.voicemail.oneplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.dialer.cache.DialerDataCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: the lab tool's switch is taken only in lab test mode. */
@RunWith(RobolectricTestRunner.class)
public class LabTestVoicemailSwitchReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // labTestMode is static, so it is reset here to keep later tests from running in lab test
        // mode.
        DialerDataCache.labTestMode = false;
    }

    private String switchTo(String status) {
        // An explicit component limits delivery to this receiver alone.
        context.sendBroadcast(new Intent().setComponent(new ComponentName(context, LabTestVoicemailSwitchReceiver.class))
                .putExtra("change_voicemail_status", status));
        shadowOf(Looper.getMainLooper()).idle();
        return PreferenceManager.getDefaultSharedPreferences(context).getString("change_voicemail_status", null);
    }

    @Test
    public void switchIsStoredOnlyInLabTestMode() {
        // Outside lab test mode nothing is stored, so the read returns null. In lab test mode the
        // value is stored as the string "false", not as a boolean.
        assertNull(switchTo("false"));
        DialerDataCache.labTestMode = true;
        assertEquals("false", switchTo("false"));
    }
}
