/*
 * Robolectric test that codes typed into the main screen's dialpad field are acted on. Setting the
 * field's text and idling the main looper must either start the matching screen or send a
 * broadcast. Each code is checked against what the application shadow recorded last.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.calllog.tips.SecretCodeDispatcher;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialpadSecretCodesTest {

    @Test
    public void secretCodesTypedOnTheDialpadOpenTheirScreens() {
        OPDialtactsActivityTest.setUpHost();
        // Clearing the static instance makes the dispatcher be built again for this activity
        // rather than reused from an earlier test.
        SecretCodeDispatcher.instance = null;
        OPDialtactsActivity main = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        OPDialerDialpadFragment dialpad =
                (OPDialerDialpadFragment) main.getSupportFragmentManager().findFragmentByTag("dialpad");

        dialpad.digitsField.setText("*#333333#");
        // Idling the main looper lets any posted handling run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OneplusDeleteRawContacts.class.getName(), started.getComponent().getClassName());

        dialpad.digitsField.setText("*#266344#");
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This code starts an implicit intent by action; resolving it shows that it lands on
        // CarrierConfigurationActivity.
        assertEquals("oneplus.intent.action.CARRIER_CONFIG_VERSION", started.getAction());
        assertEquals(CarrierConfigurationActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(started, 0).activityInfo.name);

        dialpad.digitsField.setText("*#2131#");
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must carry the DEBUG extra set to true.
        assertTrue("config debug on", sent.get(sent.size() - 1).getBooleanExtra("DEBUG", false));
    }
}
