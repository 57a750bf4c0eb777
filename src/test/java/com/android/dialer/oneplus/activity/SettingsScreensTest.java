package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
