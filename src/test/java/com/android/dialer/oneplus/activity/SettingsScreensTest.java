package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.preference.SwitchPreference;

import app.dialer.listener.DialerSettingsFragment;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void recordingInstructionsShowTheThreeSteps() {
        OPRecordingInstructions activity = Robolectric.setupActivity(OPRecordingInstructions.class);
        String text = ((TextView) activity.findViewById(R.id.instructions)).getText().toString();
        assertEquals(activity.getString(R.string.op_recorder_instructions1) + "\n\n"
                + activity.getString(R.string.op_recorder_instructions2) + "\n\n"
                + activity.getString(R.string.op_recorder_instructions3), text);
        assertEquals(activity.getString(R.string.op_recording_instructions_title),
                activity.getToolbar().getTitle().toString());
    }

    @Test
    public void autoRecordingIsSwitchedOnAndExplained() {
        OPAutoRecordingSettings activity = Robolectric.setupActivity(OPAutoRecordingSettings.class);
        ShadowLooper.idleMainLooper();
        OPAutoRecordingSettings.AutoRecordingSettingsFragment fragment =
                (OPAutoRecordingSettings.AutoRecordingSettingsFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "op_has_enter_record_settings", 0));
        SwitchPreference strangers = fragment.findPreference("op_is_ar_strange_enable");
        assertFalse(strangers.isEnabled());

        ((SwitchPreference) fragment.findPreference("op_is_ar_enable")).performClick();

        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "op_is_ar_enable", 0));
        assertTrue(strangers.isEnabled());
        OPPreferenceInfo info = fragment.findPreference("record_info");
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
        assertTrue(information.isChecked());

        information.performClick();

        assertFalse(information.isChecked());
        assertFalse(DialerSettingsFragment.isStrangerEnrichedInfoEnabled(activity));
        assertTrue(DialerSettingsFragment.isEnrichedCallWhenLockedEnabled(activity));
    }
}
