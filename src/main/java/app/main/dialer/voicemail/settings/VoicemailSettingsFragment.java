package app.main.dialer.voicemail.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.ixlalor.dialer.R;

/** The voicemail settings: each row opens one of the voicemail screens. */
public class VoicemailSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.op_voicemail_settings);
    }
}
