/*
 * Robolectric tests of the country code settings screen and its picker. Each test seeds
 * Settings.System keys before launching, then reads the screen's summary and the stored settings
 * back. The first test reaches the screen from the dialer settings, checks the toolbar title and
 * the default-country summary, and turns automatic switching on. The second opens the picker from
 * the choice row, picks its first entry and checks that it becomes the default.
 */
package com.android.dialer.oneplus.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.dialer.oneplus.activity.OPDialerSettingsActivity;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OPCountryCodeSettingsTest {

    @Test
    public void showsTheDefaultCountryAndTurnsAutomaticSwitchingOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored as name and code separated by a semicolon; the summary below shows it as "Germany
        // +49 (default)", with two spaces between.
        Settings.System.putString(app.getContentResolver(), "op_default_country_code", "Germany;+49");
        // 0 makes the automatic switch start unchecked.
        Settings.System.putInt(app.getContentResolver(), "op_auto_country_code_enable", 0);
        OPDialerSettingsActivity settings = Robolectric.setupActivity(OPDialerSettingsActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content))
                .findPreference("country_code_settings").performClick();
        // The activity is launched with the intent the settings row's click started.
        OPCountryCodeSettings activity = Robolectric.buildActivity(OPCountryCodeSettings.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        OPCountryCodeSettings.CountryCodeFragment screen = (OPCountryCodeSettings.CountryCodeFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);

        assertEquals("Country code", activity.getToolbar().getTitle().toString());
        assertEquals("Germany  +49 (default)", screen.choicePreference.getSummary().toString());
        SwitchPreference auto = screen.autoSwitchPreference;
        assertEquals(false, auto.isChecked());

        // Turning the switch on writes 1 to the setting and sends the suggest-mode-change
        // broadcast.
        auto.performClick();

        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "op_auto_country_code_enable", 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "oneplus.intent.action.suggest_mode_change".equals(i.getAction())));
    }

    @Test
    public void choiceRowOpensThePickerAndThePickBecomesTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // One used country stored as iso code, name and code separated by semicolons; it becomes
        // the picker's first row.
        Settings.System.putString(app.getContentResolver(), "op_extra_country_code_used", "FR;France;+33");
        ActivityController<OPCountryCodeSettings> settings = Robolectric.buildActivity(OPCountryCodeSettings.class).setup();
        OPCountryCodeSettings.CountryCodeFragment screen = (OPCountryCodeSettings.CountryCodeFragment)
                settings.get().getSupportFragmentManager().findFragmentById(R.id.content);
        screen.choicePreference.performClick();
        OPCountryCodeSettingActivity picker = Robolectric.buildActivity(OPCountryCodeSettingActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals("Country code", picker.getToolbar().getTitle().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Pausing and resuming stands in for returning from the picker, so the screen reads the
        // new default again.
        settings.pause().resume();

        assertTrue(picker.isFinishing());
        assertEquals("France  +33 (default)", screen.choicePreference.getSummary().toString());
        // The picked iso code is stored separately from the summary text.
        assertEquals("FR", Settings.System.getString(app.getContentResolver(), "op_default_iso_code"));
    }
}
