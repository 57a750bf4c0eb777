/*
 * Settings screen with two switches for enriched call details from unknown callers: one for when
 * the device is locked, one for the information itself. Each switch loads its value from the
 * settings helper when created, and writes back through the same helper when it changes.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.DialerSettingsFragment;
import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.ToolbarBaseActivity;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;

public class OPEnrichedCallingSettingsActivity extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new EnrichedCallingSettingsFragment());
    }

    public static final class EnrichedCallingSettingsFragment extends EmptyPreferenceFragment implements Preference.OnPreferenceChangeListener {
        public SwitchPreference informationPreference;
        public String informationKey;
        public SwitchPreference whenLockedPreference;
        public String whenLockedKey;

        @Override
        public void onCreate(Bundle paramBundle) {
            super.onCreate(paramBundle);
            addPreferencesFromResource(R.xml.op_enriched_call_settings);
            whenLockedKey = getString(R.string.display_stranger_enrich_call_when_locked_key);
            informationKey = getString(R.string.display_stranger_enrich_call_information_key);
            // Both keys must be defined as switch preferences in the XML. Otherwise the casts
            // fail, or the setChecked calls below fail on null.
            whenLockedPreference = (SwitchPreference) findPreference(whenLockedKey);
            informationPreference = (SwitchPreference) findPreference(informationKey);
            whenLockedPreference.setChecked(DialerSettingsFragment.isEnrichedCallWhenLockedEnabled(
                    getContext()));
            informationPreference.setChecked(DialerSettingsFragment.isStrangerEnrichedInfoEnabled(
                    getContext()));
            whenLockedPreference.setOnPreferenceChangeListener(this);
            informationPreference.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference paramPreference, Object paramObject) {
            boolean bool = ((Boolean) paramObject).booleanValue();
            if (paramPreference.equals(whenLockedPreference)) {
                DialerSettingsFragment.setEnrichedCallWhenLocked(getContext(), bool);
            }
            if (paramPreference.equals(informationPreference)) {
                DialerSettingsFragment.setStrangerEnrichedInfo(getContext(), bool);
            }
            // Returning true lets the switch keep the new state.
            return true;
        }
    }
}
