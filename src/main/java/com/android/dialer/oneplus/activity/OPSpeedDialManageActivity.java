/*
 * Lists speed-dial keys 2 through 9 as preference rows and hands a clicked row's digit to
 * SpeedDialFragment2.showSpeedDial for assigning or editing its number. Rows are built in onCreate
 * with keys of the form key_<digit>, refreshed through initAndLookup on each resume, and parsed
 * back from the key on click.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.speeddial.SpeedDialFragment2;

import android.os.Bundle;

import androidx.preference.Preference;

import com.android.dialer.oneplus.widget.OPSpeedDialItemPreference;
import com.ixlalor.dialer.R;

import java.util.regex.Pattern;

public class OPSpeedDialManageActivity extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With a saved bundle, the fragment restored by the system is kept, so no second copy is
        // added.
        if (bundle == null) {
            showFragment(new SpeedDialManageFragment());
        }
    }

    public static class SpeedDialManageFragment extends EmptyPreferenceFragment implements SpeedDialFragment2.SpeedDialTarget {
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            if (preference instanceof OPSpeedDialItemPreference) {
                boolean isNumberEmpty = ((OPSpeedDialItemPreference) preference).isNumberEmpty();
                String s = preference.getKey();
                int i = -1;
                // Keys have the form "key_<digit>"
                int lastIndexOf = s.lastIndexOf("key_");
                if (lastIndexOf != -1) {
                    // For key_7 the text after the last key_ is 7, so i becomes 7; a suffix that
                    // is not all digits leaves i at -1 and the click does nothing.
                    String substring = s.substring(lastIndexOf + 4);
                    if (Pattern.compile("[0-9]*").matcher(substring).matches()) {
                        i = Integer.parseInt(substring);
                    }
                }
                if (i != -1) {
                    SpeedDialFragment2.showSpeedDial(this, isNumberEmpty, i, "SpeedDialManagerFragment");
                }
            }
            // Every click is reported as handled, including clicks on other preference types.
            return true;
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.op_speed_dial_manager);
            // Rows are appended after whatever op_speed_dial_manager declares, and each starts
            // with the no-number summary until onResume refreshes it.
            for (int i = 2; i <= 9; i++) {
                Preference preference = new OPSpeedDialItemPreference(getContext());
                preference.setKey("key_" + i);
                preference.setTitle(getString(R.string.speed_key, new Object[]{Integer.valueOf(i)}));
                preference.setSelectable(true);
                preference.setSummary(R.string.no_assigned_number);
                getPreferenceScreen().addPreference(preference);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            for (int i = 2; i <= 9; i++) {
                OPSpeedDialItemPreference preference = (OPSpeedDialItemPreference) findPreference("key_" + i);
                if (preference != null) {
                    preference.initAndLookup();
                }
            }
        }
    }
}
