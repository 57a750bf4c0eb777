/*
 * Shows a preference screen with two switches that mirror flags kept by FeatureFlags under the
 * same keys as the preferences. It also marks in Settings.Secure that the screen was opened. Each
 * switch change is written straight to FeatureFlags, and a switch only moves when that write
 * succeeds. The info row's summary is a link text whose tap a RecordingInstructionsSpan handles.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.RecordingInstructionsSpan;
import app.dialer.listener.ToolbarBaseActivity;
import app.feature.FeatureFlags;

import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;

/**
 * Automatic recording of calls: on or off, and for unknown numbers only. The in-call recorder reads
 * the same system settings.
 */
public class OPAutoRecordingSettings extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new AutoRecordingSettingsFragment());
    }

    public static class AutoRecordingSettingsFragment extends EmptyPreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        /**
         * These keys are shared by the XML switches and the flag store. Each must exist in
         * op_auto_recording_settings, or findPreference returns null in onCreate.
         */
        private static final String[] KEYS = {"op_is_ar_enable", "op_is_ar_strange_enable"};

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.op_auto_recording_settings);
            // The recorder stops showing its "settings have no effect" tip once this screen was seen.
            Settings.Secure.putInt(getContext().getContentResolver(), "op_has_enter_record_settings", 1);
            for (String key : KEYS) {
                SwitchPreference preference = findPreference(key);
                preference.setChecked(FeatureFlags.getFlag(key, 0));
                preference.setOnPreferenceChangeListener(this);
            }
            SpannableStringBuilder info = new SpannableStringBuilder(getString(R.string.op_recorder_instructions_link));
            // The span covers the whole text, from 0 to its length. Its exclusive ends keep text
            // added at either edge out of the link.
            info.setSpan(new RecordingInstructionsSpan(this), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((OPPreferenceInfo) findPreference("record_info")).setSummaryText(info);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning the write's result lets the framework flip the switch only when the flag
            // was stored.
            return FeatureFlags.setFlag(preference.getKey(), (Boolean) newValue ? 1 : 0);
        }
    }
}
