/*
 * Robolectric tests of the settings screen for blocking numbers by tag type. open stores the types
 * "1#3", starts the screen through its action and returns its fragment, and confirm accepts
 * whichever dialog was shown last. Turning blocking on needs a confirmation first. When
 * recognition is off, a second confirmation turns recognition on as well.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreference;

import app.feature.FeatureFlags;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarkedNumberInterceptionSettingsTest {

    private static MarkedNumberInterceptionSettings.InterceptionSettingsFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "op_intercepted_types", "1#3");
        // Starting by action, with the package set, exercises the manifest's intent filter as well
        // as the activity.
        Intent action = new Intent("com.ixlalor.dialer.action.MARKED_NUMBER_INTERCEPTION_SETTINGS")
                .setPackage(app.getPackageName());
        MarkedNumberInterceptionSettings activity = Robolectric.buildActivity(
                MarkedNumberInterceptionSettings.class, action).setup().get();
        ShadowLooper.idleMainLooper();
        return (MarkedNumberInterceptionSettings.InterceptionSettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Takes the latest dialog, so each call accepts the question opened by the click or
     * confirmation just before it.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blockingTaggedNumbersIsTurnedOnAfterTheTips() {
        FeatureFlags.setStrangerRecognitionEnabled(true);
        MarkedNumberInterceptionSettings.InterceptionSettingsFragment fragment = open();
        // There is one switch per stored type, so "1#3" gives two, and they stay disabled while
        // blocking is off.
        assertEquals(2, fragment.typesCategory.getPreferenceCount());
        assertFalse(fragment.typesCategory.getPreference(0).isEnabled());

        fragment.interceptSpecifiedTypeSwitch.performClick();
        // The switch stays off until the tips dialog is accepted.
        assertFalse(fragment.interceptSpecifiedTypeSwitch.isChecked());
        confirm();

        assertTrue(fragment.interceptSpecifiedTypeSwitch.isChecked());
        assertTrue(FeatureFlags.getFlag("op_intercept_specified_type_number", 0));
        // Accepting turns on the switch, the flag and the type switches.
        assertTrue(fragment.typesCategory.getPreference(0).isEnabled());

        ((SwitchPreference) fragment.typesCategory.getPreference(0)).performClick();
        // Turning off the first type removes it from the stored list, so "1#3" becomes "3".
        assertEquals("3", Settings.System.getString(fragment.getContext().getContentResolver(), "op_intercepted_types"));
    }

    @Test
    public void withoutRecognitionItIsOfferedFirst() {
        FeatureFlags.setStrangerRecognitionEnabled(false);
        MarkedNumberInterceptionSettings.InterceptionSettingsFragment fragment = open();
        fragment.interceptSpecifiedTypeSwitch.performClick();
        confirm();
        // While recognition is off, accepting the first dialog does not turn blocking on.
        assertFalse(FeatureFlags.getFlag("op_intercept_specified_type_number", 0));

        // Accepting the second dialog turns recognition on and leaves the blocking switch checked.
        confirm();
        assertTrue(FeatureFlags.isStrangerRecognitionEnabled());
        assertTrue(fragment.interceptSpecifiedTypeSwitch.isChecked());
    }
}
