/*
 * Shows a voicemail transcription settings screen whose switches mirror a voicemail service
 * profile held on a server. onCreate starts a background fetch of the profile and builds a
 * reusable update task, and a blocking progress dialog stays up until handleProfileResponse
 * applies the profile's attributes to the switches. Toggling the SMS or email switch sends one
 * attribute name and value through the update task. handleUpdateResult undoes the toggle if the
 * server refuses it. Email addresses are kept in shared preferences in Arrays.toString form;
 * onResume reads them back with parseEmailAddresses to fill the email switch summary.
 */
package voicemail.email;

import app.dialer.core.log.DebugLog;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.dialer.util.text.StringUtils2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.preference.DividerSwitchPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;
import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.mstore.common.help.VvmManage;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.common.model.Attributes;
import com.ixlalor.vvm.mstore.common.model.HttpResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VVMServiceProfileResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfile;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;
import com.ixlalor.vvm.utils.StringUtils;

import android.widget.Toast;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoicemailTranscriptionFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceChangeListener {
    private static final String TAG = "OPVoicemailTranscriptionFragment";

    public SwitchPreference transcriptionSwitch;
    public SwitchPreference sendAsSmsSwitch;
    public DividerSwitchPreference sendAsEmailSwitch;
    public PreferenceCategory advancedCategory;
    public SharedPreferences preferences;

    /**
     * Shared by the fetch and by every update: shown when a request starts and dismissed by
     * whichever result handler runs next.
     */
    public ProgressDialog progressDialog;

    /**
     * Built once in onCreate and submitted on each switch change; its input is the context plus a
     * two-element array of attribute name and value.
     */
    public Futures<Pair<Context, String[]>> updateTask;

    /**
     * Left empty because the preference XML is loaded in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.op_voicemail_transcription_setting);

        preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        advancedCategory = (PreferenceCategory) findPreference("advanced_category");
        transcriptionSwitch = (SwitchPreference) findPreference(getString(R.string.voicemail_transcription_key));
        sendAsSmsSwitch = (SwitchPreference) findPreference(getString(R.string.voicemail_transcription_send_as_sms_key));
        sendAsEmailSwitch = (DividerSwitchPreference) findPreference(getString(R.string.voicemail_transcription_send_as_email_key));

        transcriptionSwitch.setOnPreferenceChangeListener(this);
        sendAsSmsSwitch.setOnPreferenceChangeListener(this);
        sendAsEmailSwitch.setOnPreferenceChangeListener(this);

        // The fetch task gets the context as its input and runs at once; its result arrives in
        // handleProfileResponse.
        Futures.Builder queryBuilder = ((ExecutorsImpl) ExecutorsComponent.get(getContext())
                .executorsBundle())
                .createTaskBuilder(getActivity().getSupportFragmentManager(), "getVVMServiceProfile", new ProfileFetcher());
        ExecutorsImpl.TaskBuilder query = (ExecutorsImpl.TaskBuilder) queryBuilder;
        query.onSuccess((Futures.SuccessListener<VVMServiceProfileResponse>) this::handleProfileResponse);
        query.build().execute(getContext());
        //update
        Futures.Builder updateBuilder = ((ExecutorsImpl) ExecutorsComponent.get(getContext())
                .executorsBundle())
                .createTaskBuilder(getActivity().getSupportFragmentManager(), "updateVvmServiceProfile", new ProfileUpdater());
        ExecutorsImpl.TaskBuilder update = (ExecutorsImpl.TaskBuilder) updateBuilder;
        update.onSuccess((Futures.SuccessListener<Pair<VVMServiceProfileResponse, String[]>>) this::handleUpdateResult);
        updateTask = update.build();

        // Not cancelable, so the screen cannot be used until the first profile response dismisses
        // the dialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.vm_change_pin_progress_message));
        progressDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        String mEmail = "";
        String[] rawEmailAddr = parseEmailAddresses(preferences.getString("voicemail_email_address", ""));

        if (rawEmailAddr != null) {
            for (int i = 0; i < rawEmailAddr.length; i++) {
                if (!TextUtils.isEmpty(rawEmailAddr[i])) {
                    mEmail = StringUtils2.newBuilder(mEmail).append(rawEmailAddr[i]).toString();
                    if (i != rawEmailAddr.length - 1) {
                        mEmail = StringUtils2.concat(mEmail, ",");
                    }
                }
            }
        }
        if (sendAsEmailSwitch != null) {
            if (!TextUtils.isEmpty(mEmail)) {
                if (mEmail.endsWith(",")) {
                    sendAsEmailSwitch.setSummary(mEmail.substring(0, mEmail.indexOf(",")));
                } else {
                    sendAsEmailSwitch.setSummary(mEmail);
                }
            } else {
                sendAsEmailSwitch.setSummary(getResources().getString(R.string.voicemail_transcription_send_as_email_hint));
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        if (!Settings.System.canWrite(getContext())) {
            Toast.makeText(getContext(), getResources().getString(R.string.toast_cannot_write_system_settings), Toast.LENGTH_SHORT).show();
            // Without the write-settings permission only the toast is shown: no update is sent and
            // the switch keeps its state.
            return false;
        }

        // Returning false refuses the toggle, so the transcription switch cannot be changed here;
        // only the hint toast is shown.
        if (preference == this.transcriptionSwitch) {
            //启动开关
            ((Boolean) objValue).booleanValue();
            Toast.makeText(getContext(), getResources().getString(R.string.voicemail_transcription_switch_hint), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (preference == this.sendAsSmsSwitch) {
            boolean smsChecked = ((Boolean) objValue).booleanValue();
            // The attribute name and "true"/"false" are sent as the update. Returning true flips
            // the switch at once, and on a non-200 result handleUpdateResult flips it back.
            updateTask.submit(new Pair<Context, String[]>(getContext(),new String[]{"SMSDirectLink",String.valueOf(smsChecked)}));
            progressDialog.show();
        }else if(preference == this.sendAsEmailSwitch){
            // Same flow as the SMS switch, but with the V2E_ON attribute.
            boolean emailChecked = ((Boolean) objValue).booleanValue();
            updateTask.submit(new Pair<Context, String[]>(getContext(),new String[]{"V2E_ON",String.valueOf(emailChecked)}));
            progressDialog.show();
        }
        // Preferences other than the three switches fall through here and keep their new value.
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Returning true marks the click as handled, so nothing further happens without the
        // write-settings permission.
        if (!Settings.System.canWrite(getContext())) {
            Toast.makeText(getContext(), getResources().getString(R.string.toast_cannot_write_system_settings), Toast.LENGTH_SHORT).show();
            return true;
        }

        // Tapping the email switch row opens a separate screen for editing the address list.
        if (preference == this.sendAsEmailSwitch) {
            //发送邮件开关
            startActivity(new Intent("com.android.dialer.action.EMAIL_ADDRESS_SETTING"));
        }
        return true;
    }

    // Applies the fetched service profile to the switches
    public final void handleProfileResponse(VVMServiceProfileResponse response) {
        // Attribute names are lowercased before matching, so they match in any case. Only
        // attributes whose value array passes StringUtils.isEmpty are applied, and every attribute
        // except EmailAddress uses just its first value.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (response.getHttpCode() == 200) {// success
            if (response.getVvmServiceProfileWrap().getVvmserviceProfile() != null) {
                for (Attribute attr : response.getVvmServiceProfileWrap().getVvmserviceProfile().getAttributes().getAttribute()) {
                    String name = attr.getName().toLowerCase();
                    String[] value = attr.getValue();
                    try {
                        if (!StringUtils.isEmpty(value)) {
                            String valName = value[0];
                            // A class of service of "vvm", or one not listed in the carrier
                            // config's vM2Text, disables transcription, shows the hint view and
                            // drops the advanced category. A listed value turns transcription on
                            // and hides the hint.
                            if ("cosname".equals(name)) {
                                if ("vvm".equals(valName)) {
                                    if (transcriptionSwitch != null) {
                                        transcriptionSwitch.setEnabled(false);
                                        getActivity().findViewById(R.id.no_transcription_hint).setVisibility(View.VISIBLE);
                                    }
                                    getPreferenceScreen().removePreference(advancedCategory);
                                } else {
                                    VvmCarrierConfigParameter vvmCarrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(getContext());
                                    if (vvmCarrierConfigParameter != null) {
                                        if (vvmCarrierConfigParameter.getvM2Text().contains(valName)) {
                                            if (transcriptionSwitch != null) {
                                                transcriptionSwitch.setChecked(true);
                                                getActivity().findViewById(R.id.no_transcription_hint).setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (transcriptionSwitch != null) {
                                                transcriptionSwitch.setEnabled(false);
                                                getActivity().findViewById(R.id.no_transcription_hint).setVisibility(View.VISIBLE);
                                            }
                                            getPreferenceScreen().removePreference(advancedCategory);
                                        }
                                    } else {
                                        if (transcriptionSwitch != null) {
                                            transcriptionSwitch.setEnabled(false);
                                            getActivity().findViewById(R.id.no_transcription_hint).setVisibility(View.VISIBLE);
                                        }
                                        getPreferenceScreen().removePreference(advancedCategory);
                                    }
                                }
                            } else if ("smsdirectlink".equals(name)) {
                                // Only the exact lowercase "true" checks the SMS switch; any other
                                // value unchecks it. v2e_on, by contrast, is compared after
                                // lowercasing.
                                if ("true".equals(valName)) {
                                    if (sendAsSmsSwitch != null) sendAsSmsSwitch.setChecked(true);
                                } else {
                                    if (sendAsSmsSwitch != null) sendAsSmsSwitch.setChecked(false);
                                }
                            } else if ("v2e_on".equals(name)) {
                                if (sendAsEmailSwitch != null && valName != null) sendAsEmailSwitch.setChecked("true".equals(valName.toLowerCase()));
                            } else if ("emailaddress".equals(name)) {

                                String valNames = "";
                                for (int i = 0; i < value.length; i++) {
                                    valNames += value[i];
                                    if (i != value.length - 1) {
                                        valNames += ",";
                                    }
                                }
                                if (sendAsEmailSwitch != null) {
                                    sendAsEmailSwitch.setSummary(valNames);
                                }
                                String emailAddress = Arrays.toString(value);
                                preferences.edit().putString("voicemail_email_address", emailAddress).apply();
                            }
                        }
                    } catch (Exception e) {
                        // A failure on any attribute logs it and closes the screen instead of
                        // continuing with a partly applied profile.
                        DebugLog.logError(TAG, "getVvmProfile Exception e = " + e.toString());
                        getActivity().finish();
                    }
                }

                // With no EmailAddress attribute, "[, ]" is stored. It parses to two empty
                // strings, so onResume also shows the hint.
                if (response.getVvmServiceProfileWrap().getVvmserviceProfile().getAttributes().getAttributeByName("EmailAddress") == null) {
                    sendAsEmailSwitch.setSummary(getResources().getString(R.string.voicemail_transcription_send_as_email_hint));
                    String emailAddress = Arrays.toString(new String[]{"", ""});
                    preferences.edit().putString("voicemail_email_address", emailAddress).apply();
                }
            }
        } else if (response.getHttpCode() == -2) {
            //network error
            Toast.makeText(getContext(), getContext().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.oneplus_load_error), Toast.LENGTH_SHORT).show();
            DebugLog.log(TAG, "fail:" + response.getErrorMessage());
            getActivity().finish();
        }
    }

    /**
     * Gets the server response paired with the [name, value] array that was sent, so it knows
     * which switch to restore.
     */
    public final void handleUpdateResult(Pair<VVMServiceProfileResponse, String[]> result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        HttpResponse response = result.first;
        String[] nameAndValue = result.second;
        if (response.getHttpCode() != 200) {
            // The switch was flipped when the change was sent: the refused change is undone.
            if (nameAndValue[0].equals("SMSDirectLink")) {
                sendAsSmsSwitch.setChecked(!Boolean.parseBoolean(nameAndValue[1]));
            } else if (nameAndValue[0].equals("V2E_ON")) {
                sendAsEmailSwitch.setChecked(!Boolean.parseBoolean(nameAndValue[1]));
            }
            Toast.makeText(getContext(), getContext().getString(R.string.oneplus_load_error), Toast.LENGTH_SHORT).show();
            DebugLog.log(TAG, "fail:" + response.getErrorMessage());
        }
    }

    /**
     * Parse the email addresses into a string array, split by comma
     */
    public static String[] parseEmailAddresses(String email) {
        String[] rawEmailAddr = null;
        if (email != null && email.length() > 0) {
            rawEmailAddr = email.split(",");
            //去掉方括号
            String first = rawEmailAddr[0];
            rawEmailAddr[0] = first.substring(first.indexOf("[") + 1);
            // last is read after the first element is stripped. With one element, "[a]" has
            // already become "a]", so cutting from 0 gives "a". With several elements, the last
            // one starts with the space from Arrays.toString, which the cut from 1 drops.
            String last = rawEmailAddr[rawEmailAddr.length - 1];
            if (rawEmailAddr.length > 1) {
                rawEmailAddr[rawEmailAddr.length - 1] = last.substring(1, last.indexOf("]"));
            } else {
                rawEmailAddr[rawEmailAddr.length - 1] = last.substring(0, last.indexOf("]"));
            }
        }
        return rawEmailAddr;
    }

    /**
     * Loader of VvmServiceProfile.
     */
    public static class ProfileFetcher implements Futures.BackgroundWorker<Context, VVMServiceProfileResponse> {

        @Override
        public VVMServiceProfileResponse doInBackground(Context ctx) {
            VvmServiceProfileServiceImpl service = new VvmServiceProfileServiceImpl(ctx);
            return service.getVVMServiceProfile("getVVMServiceProfile");
        }

    }

    /**
     * Update of VvmServiceProfile.
     */
    public static class ProfileUpdater implements Futures.BackgroundWorker<Pair<Context, String[]>, Pair<VVMServiceProfileResponse, String[]>> {

        @Override
        public Pair<VVMServiceProfileResponse, String[]> doInBackground(Pair<Context, String[]> ctx) {
            Context cxt = ctx.first;
            String[] args = ctx.second;
            VvmServiceProfileWrap wrap = new VvmServiceProfileWrap();

            VvmServiceProfileServiceImpl service = new VvmServiceProfileServiceImpl(cxt);
            Attribute attribute = new Attribute();
            attribute.setName(args[0]);
            attribute.setValue(new String[]{args[1]});
            Attributes attrs = new Attributes();
            List<Attribute> attributeList = new ArrayList<>();
            attributeList.add(attribute);
            attrs.setAttribute(attributeList);
            wrap.setVvmserviceProfile(new VvmServiceProfile(attrs));
            return new Pair<>(service.updateVvmServiceProfile(wrap, "updateVvmServiceProfile"), args);
        }

    }
}
