package app.main.dialer.voicemail.settings;

import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.preference.PreferenceFragmentCompat;

import app.core.voicemail.impl.SupportChecker;
import app.core.voicemail.impl.VvmPreferences;

import com.ixlalor.dialer.R;

/**
 * The voicemail settings: each row opens one of the voicemail screens. The PIN and greeting screens get
 * the account handed in as "phone_account_handle", or else the first call-capable account with visual voicemail.
 */
public class VoicemailSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.op_voicemail_settings);
        PhoneAccountHandle account = getArguments() == null ? null : getArguments().getParcelable("phone_account_handle");
        for (PhoneAccountHandle handle : getContext().getSystemService(TelecomManager.class).getCallCapablePhoneAccounts()) {
            if (account == null && new SupportChecker(getContext(), handle).isVvmSupported()) {
                account = handle;
            }
        }
        // Until the first setup (first PIN, then the greeting screen's OK) has accepted the terms, activation
        // waits, so the PIN row opens that setup; asked on each tap, as the setup runs from this screen.
        final PhoneAccountHandle pinAccount = account;
        findPreference("voicemail_change_pin").getIntent().putExtra("phone_account_handle", account);
        findPreference("voicemail_change_pin").setOnPreferenceClickListener(pin -> {
            pin.getIntent().putExtra("first_set_pin",
                    pinAccount != null && new VvmPreferences(getContext(), pinAccount).getInt("tos_accepted", 0) < 1);
            return false;
        });
        findPreference("voicemail_greeting").getIntent().putExtra("phone_account_handle", account);
    }
}
