/*
 * Lets the user view and change up to two voicemail e-mail addresses, which are kept in shared
 * preferences under "voicemail_email_address". onCreate fills the two preference summaries from
 * the stored value and sets up a background task. onPreferenceChange validates an edit, merges it
 * with the other stored address and passes both to sendEmailUpdate, which starts the task and
 * shows a progress dialog. EmailUpdateCallback sends the addresses to the VVM service profile API
 * and returns the response together with the addresses. onEmailUpdated then updates the summaries
 * and the stored value only when the server answers 200.
 */
package voicemail.email;

import app.dialer.core.log.DebugLog;
import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.dialer.util.text.StringUtils2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.ixlalor.dialer.R;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.common.model.Attributes;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VVMServiceProfileResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfile;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Settings fragment for editing the voicemail e-mail addresses.
 */

public class EmailAddressSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener {

    /**
     * Either preference may be missing from the XML, so every use of these fields is null-checked.
     */
    public EditTextPreference addressOnePref;
    public EditTextPreference addressTwoPref;
    /**
     * onPreferenceChange reads the current addresses from here, and onEmailUpdated writes the
     * confirmed addresses back.
     */
    public SharedPreferences sharedPrefs;
    /**
     * Set up in onCreate to run EmailUpdateCallback on the pair passed to execute and to hand its
     * result to onEmailUpdated, so sendEmailUpdate depends on onCreate having run.
     */
    public Futures<Pair<Context, String[]>> updateLauncher;
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "\\A[^@]+@([[\\w][\\d]\\-\\(\\)\\[\\]]+\\.)+[[\\w][\\d]\\-\\(\\)\\[\\]]+\\z");

    /**
     * Static, so every instance of this fragment shares it; onDestroy dismisses it and sets it to
     * null.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are loaded here because onCreatePreferences is empty.
        addPreferencesFromResource(R.xml.op_voicemail_email_address_setting_preference);

        addressOnePref = (EditTextPreference) findPreference("address_key_one");
        addressTwoPref = (EditTextPreference) findPreference("address_key_two");

        if (addressOnePref != null) {
            addressOnePref.setOnPreferenceChangeListener(this);
        }

        if (addressTwoPref != null) {
            addressTwoPref.setOnPreferenceChangeListener(this);
        }

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A stored list with one entry fills only the first summary, and one with two entries
        // fills both; an empty entry shows the matching hint instead. Null or any other length
        // leaves the summaries as the XML defines them.
        String[] addressOfMailbox = VoicemailTranscriptionFragment.parseEmailAddresses(
                sharedPrefs.getString("voicemail_email_address", ""));

        if (addressOfMailbox != null) {
            if (addressOfMailbox.length == 1) {
                if (addressOnePref != null) {
                    if (TextUtils.isEmpty(addressOfMailbox[0])) {
                        addressOnePref.setSummary((getResources().getString(
                                R.string.email_address_title_one_hint)));
                    } else {
                        addressOnePref.setSummary(addressOfMailbox[0]);
                    }
                }
            } else if (addressOfMailbox.length == 2) {
                if (addressOnePref != null) {
                    if (TextUtils.isEmpty(addressOfMailbox[0])) {
                        addressOnePref.setSummary(getResources().getString(
                                        R.string.email_address_title_one_hint));
                    } else {
                        addressOnePref.setSummary(addressOfMailbox[0]);
                    }
                }
                if (addressTwoPref != null) {
                    if (TextUtils.isEmpty(addressOfMailbox[1])) {
                        addressTwoPref.setSummary((getResources().getString(
                                R.string.email_address_title_two_hint)));
                    } else {
                        addressTwoPref.setSummary(addressOfMailbox[1]);
                    }
                }
            }
        }
        // The cast requires the bundle to be an ExecutorsImpl; the task is registered with the
        // activity's fragment manager under the tag "updateEmailAddress".
        ExecutorsBundle executorsBundle = ExecutorsComponent.get(getContext()).executors();
        updateLauncher =
                ((ExecutorsImpl.TaskBuilder) ((ExecutorsImpl) executorsBundle)
                        .newTask(
                                getActivity().getSupportFragmentManager(),
                                "updateEmailAddress",
                                new EmailUpdateCallback()))
                        .onSuccess(this::onEmailUpdated)
                        .build();
        // Not cancelable, so it stays up until onEmailUpdated or onDestroy dismisses it. It reuses the
        // PIN-change progress message.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.vm_change_pin_progress_message));
    }

    /**
     * Returns false when a non-empty value fails EMAIL_PATTERN, and without write permission, when
     * it shows a toast and sends nothing.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // This check runs first, so without permission to write system settings nothing is
        // validated or sent, and returning false rejects the new value.
        if (!Settings.System.canWrite(getContext())) {
            Toast.makeText(
                    getContext(),
                    getResources().getString(R.string.toast_cannot_write_system_settings),
                    Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else {
            // An empty value skips the pattern check, which lets the user clear an address.
            if (!TextUtils.isEmpty(newValue.toString())) {
                if (!EMAIL_PATTERN.matcher(newValue.toString()).find()) {
                    Toast.makeText(
                            getContext(),
                            getResources().getString(R.string.email_address_edit_error),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
            }
            String[] addressOfMailbox = VoicemailTranscriptionFragment.parseEmailAddresses(
                    sharedPrefs.getString("voicemail_email_address", ""));

            if (addressOfMailbox != null) {
                if (addressOfMailbox.length == 1) {
                    if (preference == addressOnePref) {
                        sendEmailUpdate(new String[]{newValue.toString(), ""});
                    } else if (preference == addressTwoPref) {
                        sendEmailUpdate(new String[]{addressOfMailbox[0], newValue.toString()});
                    }
                } else if (addressOfMailbox.length == 2) {
                    if (preference == addressOnePref) {
                        sendEmailUpdate(new String[]{newValue.toString(), addressOfMailbox[1]});
                    } else if (preference == addressTwoPref) {
                        sendEmailUpdate(new String[]{addressOfMailbox[0], newValue.toString()});
                    }
                } else if (addressOfMailbox.length == 0) {
                    if (preference == addressOnePref) {
                        sendEmailUpdate(new String[]{newValue.toString(), ""});
                    } else if (preference == addressTwoPref) {
                        sendEmailUpdate(new String[]{"", newValue.toString()});
                    }
                }
            }
            // True lets the preference keep the new value at once, before the server answers; the
            // summaries change only later, in onEmailUpdated.
            return true;
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // This only warns and does not block the click; onPreferenceChange checks the permission
        // again before anything is sent.
        if (!Settings.System.canWrite(getContext())) {
            Toast.makeText(
                    getContext(),
                    getResources().getString(R.string.toast_cannot_write_system_settings),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog here keeps the non-cancelable dialog from outliving the fragment,
        // and clearing the static field drops its reference to the context.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /*
     * Send email address update http request.
     */
    public final void sendEmailUpdate(String[] address) {
        // The context is passed along with the addresses because EmailUpdateCallback is a static
        // class with no fragment of its own.
        Pair<Context, String[]> pair = new Pair<>(getContext(), address);
        updateLauncher.execute(pair);
        progressDialog.show();
    }

    /*
     * Action after processing email address update http request.
     */
    public final void onEmailUpdated(Pair<VVMServiceProfileResponse, String[]> result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        VVMServiceProfileResponse response = result.first;
        String[] address = result.second;
        // Only 200 counts as success. A failed request leaves the old stored addresses in place,
        // and the next edit merges with those.
        if (response.getHttpCode() == 200) {
            if (address.length == 1) {
                if (addressOnePref != null) {
                    if (address[0].length() == 0) {
                        addressOnePref.setSummary(getResources().getString(R.string.email_address_title_one_hint));
                    } else {
                        addressOnePref.setSummary(address[0]);
                    }
                }
            } else if (address.length == 2) {
                if (addressOnePref != null) {
                    if (address[0].length() == 0) {
                        addressOnePref.setSummary(getResources().getString(R.string.email_address_title_one_hint));
                    } else {
                        addressOnePref.setSummary(address[0]);
                    }
                }
                if (addressTwoPref != null) {
                    if (address[1].length() == 0) {
                        addressTwoPref.setSummary(getResources().getString(R.string.email_address_title_two_hint));
                    } else {
                        addressTwoPref.setSummary(address[1]);
                    }
                }
            } else if (address.length == 0) {
                // An empty array resets both summaries to their hints.
                if (addressOnePref != null) {
                    addressOnePref.setSummary(getResources().getString(R.string.email_address_title_one_hint));
                }
                if (addressTwoPref != null) {
                    addressTwoPref.setSummary(getResources().getString(R.string.email_address_title_two_hint));
                }
            }
            String updated_address = Arrays.toString(address);
            sharedPrefs
                    .edit()
                    .putString("voicemail_email_address", updated_address)
                    .apply();
        } else if (response.getHttpCode() == -2) {
            // A code of -2 gets the network-failure toast; any other non-200 code is logged with
            // the server's error message and gets a generic load-error toast.
            Toast.makeText(getContext(), getContext().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.error("VoicemailTosMessageCreator.activeVvmService", StringUtils2.startBuilder("fail:").append(response.getErrorMessage()).toString());
            Toast.makeText(getContext(), getContext().getString(R.string.oneplus_load_error), Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Asynchronous http callback
     */
    public static class EmailUpdateCallback implements Futures.BackgroundWorker {
        @Override
        public Object doInBackground(Object param) {
            // Expects the Pair of context and addresses built by sendEmailUpdate.
            Pair<Context, String[]> pair = (Pair) param;
            Context context = pair.first;
            String[] address = pair.second;
            VvmServiceProfileWrap vvmProfileWrap = new VvmServiceProfileWrap();
            VvmServiceProfileServiceImpl newService = new VvmServiceProfileServiceImpl(context);

            // All addresses go into one "EmailAddress" attribute whose value is the whole array,
            // so both are sent in a single request.
            Attribute attribute = new Attribute();
            attribute.setName("EmailAddress");
            attribute.setValue(address);
            Attributes attributes = new Attributes();
            List<Attribute> list = new ArrayList<>();
            list.add(attribute);
            attributes.setAttribute(list);
            VvmServiceProfile vvmServiceProfile = new VvmServiceProfile(attributes);
            vvmProfileWrap.setVvmserviceProfile(vvmServiceProfile);

            VVMServiceProfileResponse vvmResponse =
                    newService.updateVvmTuiPinOrEmailAddress(
                            vvmProfileWrap, "updateVvmTuiPinOrEmailAddress");
            // The addresses are returned with the response so that onEmailUpdated can update the
            // summaries from exactly what was sent.
            return new Pair(vvmResponse, address);
        }
    }
}
