/*
 * Robolectric tests of the first-run guide and its hand-off to the main screen. The main screen
 * sends the user to the guide until it is done. The guide's start button turns the switch choices
 * kept in the default shared preferences into feature flags and system settings, then opens the
 * main screen and finishes.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import app.feature.FeatureFlags;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theMainScreenOpensTheGuideUntilItIsDone() {
        // Without setUpHost, the main screen starts GuideActivity and finishes itself.
        OPDialtactsActivity main = Robolectric.setupActivity(OPDialtactsActivity.class);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startButtonKeepsTheChosenSwitchesAndOpensTheDialer() {
        SharedPreferences choices = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Caller identification and blocking are on and location is off; commit writes them
        // synchronously before the guide reads them.
        choices.edit().putBoolean("switch_title_caller_identification", true)
                .putBoolean("switch_title_block_number", true)
                .putBoolean("switch_title_identify_location", false).commit();
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Runs the work posted during start before the button state is read.
        ShadowLooper.idleMainLooper();
        Button start = guide.findViewById(R.id.startButton);
        // The whole guide fits on the screen, so the button is enabled at once.
        assertTrue(start.isEnabled());
        assertEquals(guide.getString(R.string.agree_and_start), start.getText().toString());

        start.performClick();

        // Caller identification on turns on stranger recognition and network recognition, and
        // blocking on sets the intercept flag.
        assertTrue(FeatureFlags.isStrangerRecognizeOn());
        assertTrue(FeatureFlags.getFlag("op_network_recognize_on", 0));
        assertTrue(FeatureFlags.getFlag("op_intercept_specified_type_number", 0));
        // Location off is stored as 0 in the system setting; the -1 default would be read only if
        // nothing had been written.
        assertEquals(0, Settings.System.getInt(guide.getContentResolver(), "op_emc_identify_location_info", -1));
        // Starting also sets key_have_check_permission_for_R to true.
        assertTrue(choices.getBoolean("key_have_check_permission_for_R", false));
        assertEquals(OPDialtactsActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutCallerIdentificationBlockingStaysOff() {
        // Blocking is asked for, but caller identification is off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("switch_title_caller_identification", false)
                .putBoolean("switch_title_block_number", true).commit();
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.startButton).performClick();

        // Neither recognition nor blocking is turned on, so blocking takes effect only together
        // with caller identification.
        assertFalse(FeatureFlags.isStrangerRecognizeOn());
        assertFalse(FeatureFlags.getFlag("op_intercept_specified_type_number", 0));
    }
}
