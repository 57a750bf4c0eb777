/*
 * Robolectric tests for the dialer's settings screens. Each test builds an activity and idles the
 * main looper, so that its preference fragment is attached in R.id.content. It then clicks
 * preferences and checks Settings.System or Settings.Secure values, FeatureFlags, or the next
 * started activity's intent. Some screens depend on shared static state: openQuickGestures sets
 * InCallAppInitializer.appContext, which tearDown clears, and the stranger tests set FeatureFlags
 * before opening. The main-screen test builds the dialer through
 * OPDialtactsActivityTest.setUpHost, then follows the intent it starts into the settings screen.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.dialer.listener.DialerSettingsFragment;
import app.feature.FeatureFlags;

import com.ixlalor.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void tearDown() {
        // The static context set by openQuickGestures would otherwise remain for later tests.
        a.c.f.incall.InCallAppInitializer.appContext = null;
    }

    @Test
    public void recordingInstructionsShowTheThreeSteps() {
        OPRecordingInstructions activity = Robolectric.setupActivity(OPRecordingInstructions.class);
        String text = ((TextView) activity.findViewById(R.id.instructions)).getText().toString();
        // The three instruction strings share one TextView, separated by blank lines.
        assertEquals(activity.getString(R.string.op_recorder_instructions1) + "\n\n"
                + activity.getString(R.string.op_recorder_instructions2) + "\n\n"
                + activity.getString(R.string.op_recorder_instructions3), text);
        assertEquals(activity.getString(R.string.op_recording_instructions_title),
                activity.getToolbar().getTitle().toString());
    }

    @Test
    public void autoRecordingIsSwitchedOnAndExplained() {
        OPAutoRecordingSettings activity = Robolectric.setupActivity(OPAutoRecordingSettings.class);
        // The fragment is attached only after the main looper runs, so findFragmentById would
        // return null without this.
        ShadowLooper.idleMainLooper();
        OPAutoRecordingSettings.AutoRecordingSettingsFragment fragment =
                (OPAutoRecordingSettings.AutoRecordingSettingsFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Just opening the screen records op_has_enter_record_settings = 1 in the secure settings.
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "op_has_enter_record_settings", 0));
        SwitchPreference strangers = fragment.findPreference("op_is_ar_strange_enable");
        // The strangers switch stays disabled while auto recording itself is off.
        assertFalse(strangers.isEnabled());

        ((SwitchPreference) fragment.findPreference("op_is_ar_enable")).performClick();

        // The click writes op_is_ar_enable = 1 to the system settings and enables the strangers
        // switch.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "op_is_ar_enable", 0));
        assertTrue(strangers.isEnabled());
        OPPreferenceInfo info = fragment.findPreference("record_info");
        // The first clickable span in the info summary is clicked with a null view and must open
        // the recording instructions screen.
        info.summaryText.getSpans(0, info.summaryText.length(), ClickableSpan.class)[0].onClick(null);
        assertEquals(OPRecordingInstructions.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enrichedCallingSwitchesKeepTheChoice() {
        OPEnrichedCallingSettingsActivity activity =
                Robolectric.setupActivity(OPEnrichedCallingSettingsActivity.class);
        ShadowLooper.idleMainLooper();
        OPEnrichedCallingSettingsActivity.EnrichedCallingSettingsFragment fragment =
                (OPEnrichedCallingSettingsActivity.EnrichedCallingSettingsFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.content);
        SwitchPreference information = fragment.informationPreference;
        // The information switch starts checked.
        assertTrue(information.isChecked());

        information.performClick();

        assertFalse(information.isChecked());
        assertFalse(DialerSettingsFragment.isStrangerEnrichedInfoEnabled(activity));
        // Turning off stranger information leaves the separate locked-screen setting on.
        assertTrue(DialerSettingsFragment.isEnrichedCallWhenLockedEnabled(activity));
    }

    private static OPStrangerSettings.StrangerSettingsFragment openStrangerSettings() {
        OPStrangerSettings activity = Robolectric.setupActivity(OPStrangerSettings.class);
        ShadowLooper.idleMainLooper();
        return (OPStrangerSettings.StrangerSettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void strangerRecognitionSwitchesWriteTheirSettings() {
        FeatureFlags.setStrangerRecognizeOn(false);
        OPStrangerSettings.StrangerSettingsFragment fragment = openStrangerSettings();
        // Network recognition stays disabled while stranger recognition is off.
        assertFalse(fragment.recognizeNetworkSwitch.isEnabled());

        fragment.strangerSwitch.performClick();
        assertTrue(FeatureFlags.isStrangerRecognizeOn());
        assertTrue(fragment.strangerSwitch.isChecked());
        assertTrue(fragment.recognizeNetworkSwitch.isEnabled());

        fragment.dangerSwitch.performClick();
        // The danger switch writes op_danger_recognize_on = 1 to the system settings.
        assertEquals(1, Settings.System.getInt(fragment.getContext().getContentResolver(), "op_danger_recognize_on", 0));
    }

    @Test
    public void turningRecognitionOffWhileBlockingAsksAndTurnsBothOff() {
        FeatureFlags.setStrangerRecognizeOn(true);
        // With number blocking on, turning recognition off asks for confirmation first, and the
        // flag holds until it is given.
        FeatureFlags.setFlag("op_intercept_specified_type_number", 1);
        OPStrangerSettings.StrangerSettingsFragment fragment = openStrangerSettings();

        fragment.strangerSwitch.performClick();
        assertTrue("kept until confirmed", FeatureFlags.isStrangerRecognizeOn());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the looper is idled. Recognition and blocking are then both
        // off, and the switch is unchecked.
        ShadowLooper.idleMainLooper();

        assertFalse(FeatureFlags.isStrangerRecognizeOn());
        assertFalse(FeatureFlags.getFlag("op_intercept_specified_type_number", 0));
        assertFalse(fragment.strangerSwitch.isChecked());
    }

    @Test
    public void voicemailSettingsOpenTheFirstPinSetupForTheAccountHandedIn() {
        // This handle is handed in under phone_account_handle and must be passed on unchanged to
        // the PIN screen.
        android.telecom.PhoneAccountHandle account = new android.telecom.PhoneAccountHandle(
                new android.content.ComponentName("com.android.phone", "Telephony"), "sub1");
        OPVoicemailSettingsActivity activity = Robolectric.buildActivity(OPVoicemailSettingsActivity.class,
                new android.content.Intent().putExtra("phone_account_handle", account)).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.preference.PreferenceFragmentCompat fragment = (androidx.preference.PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
        Preference pin = fragment.findPreference("voicemail_change_pin");
        // Before the terms are accepted, the PIN row opens the change-PIN screen with
        // first_set_pin true.
        pin.performClick();
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.dialer.voicemail.settings.pin.OPVoicemailChangePinActivity",
                opened.getComponent().getClassName());
        assertEquals(account, opened.getParcelableExtra("phone_account_handle"));
        assertTrue(opened.getBooleanExtra("first_set_pin", false));
        // Once that setup has accepted the terms, the same screen's row changes the PIN.
        app.core.voicemail.impl.VvmPreferences prefs = new app.core.voicemail.impl.VvmPreferences(activity, account);
        // Stores tos_accepted = 1 under this account's key. commit() writes synchronously, so the
        // next click sees the value.
        prefs.edit().editor.putInt(prefs.key("tos_accepted"), 1).commit();
        pin.performClick();
        // The default here is true, so the assertion passes only if first_set_pin is present and
        // false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("first_set_pin", true));
    }

    @Test
    public void mainScreenMenuOpensTheSettingsWhichOpenEachScreen() {
        // Prepares what the dialer's main screen needs in order to start, using the helper of that
        // screen's own test.
        OPDialtactsActivityTest.setUpHost();
        OPDialtactsActivity main = Robolectric.setupActivity(OPDialtactsActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OPDialerSettingsActivity.class.getName(), opened.getComponent().getClassName());

        // The settings screen is built from the very intent the menu started.
        OPDialerSettingsActivity settings = Robolectric.buildActivity(OPDialerSettingsActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        DialerSettingsFragment fragment = (DialerSettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.content);
        // The stranger_settings row must open the stranger settings screen.
        fragment.findPreference("stranger_settings").performClick();
        assertEquals(OPStrangerSettings.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen watches its setting through the registry that reads the in-call app's context, which a call has set. */
    private static OPQuickGesturesSettings.QuickGesturesFragment openQuickGestures() {
        // Must be set before the activity is created, because the fragment reads this context
        // while setting up.
        a.c.f.incall.InCallAppInitializer.appContext = org.robolectric.RuntimeEnvironment.getApplication();
        OPQuickGesturesSettings activity = Robolectric.setupActivity(OPQuickGesturesSettings.class);
        ShadowLooper.idleMainLooper();
        return (OPQuickGesturesSettings.QuickGesturesFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void flipToMuteSwitchWritesTheSensorSetting() {
        OPQuickGesturesSettings.QuickGesturesFragment fragment = openQuickGestures();
        fragment.rotationSilentPreference.performClick();
        // The flip-to-mute switch writes oem_acc_sensor_rotate_silent = 1 to the system settings.
        assertEquals(1, Settings.System.getInt(fragment.getContext().getContentResolver(), "oem_acc_sensor_rotate_silent", 0));
    }

    @Test
    public void withoutTheWriteGrantSettingsAreLeftAndATipShows() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Marks the WRITE_SETTINGS operation as errored for this app's uid and package, so the
        // screen sees that it lacks the grant.
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.strOpToOp(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS),
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        OPQuickGesturesSettings.QuickGesturesFragment fragment = openQuickGestures();
        fragment.rotationSilentPreference.performClick();
        // Reading back the default of -1 shows that nothing was written. The switch must stay
        // unchecked, and the cannot-write toast must show.
        assertEquals(-1, Settings.System.getInt(fragment.getContext().getContentResolver(), "oem_acc_sensor_rotate_silent", -1));
        assertFalse(fragment.rotationSilentPreference.isChecked());
        assertEquals(fragment.getString(R.string.toast_cannot_write_system_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundSwitchesWriteTheirSettings() {
        OPSoundSettingsActivity activity = Robolectric.setupActivity(OPSoundSettingsActivity.class);
        ShadowLooper.idleMainLooper();
        androidx.preference.PreferenceFragmentCompat fragment = (androidx.preference.PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
        SwitchPreference increase = fragment.findPreference("ringer_volume_increase");
        // The switch's starting state is recorded because the test does not set it. The click
        // flips it, so the stored value is 1 when it was off and 0 when it was on.
        boolean before = increase.isChecked();
        increase.performClick();
        assertEquals(before ? 0 : 1, Settings.System.getInt(activity.getContentResolver(), "op_ringer_volume_increase", -1));
    }
}
