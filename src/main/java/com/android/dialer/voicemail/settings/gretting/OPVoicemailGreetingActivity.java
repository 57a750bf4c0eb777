/*
 * Shows the voicemail greeting settings and, during first setup, completes activation through the
 * VVM service profile. onCreate places VoicemailGreetingFragment, reads the account handle and the
 * first_set_pin flag, and in first-setup mode shows OK and Cancel buttons. It also builds a
 * background task whose worker sends a one-attribute profile update; OK runs that task behind a
 * progress dialog. onProfileUpdated receives the response. On HTTP 200 it records acceptance in
 * preferences, resets the stored status, requests activation and a full sync, then closes the
 * change-pin activity and this one.
 */
package com.android.dialer.voicemail.settings.gretting;

import app.dialer.common.log.Logger;
import voicemail.greeting.settings.VoicemailGreetingFragment;
import app.core.dialer.storage.TranscriptLogger;
import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.core.voicemail.impl.VvmPreferences;
import app.base.vvm.impl.VvmStatus;
import app.phone.voicemail.impl.request.ActivationRequest;
import app.phone.voicemail.impl.sync.VoicemailSync;
import app.intercept.util.ViewUtils;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.dialer.voicemail.settings.pin.OPVoicemailChangePinActivity;
import com.android.voicemail.oneplus.impl.OPActivationTask;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.common.model.Attributes;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VVMServiceProfileResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfile;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the greeting settings; when opened during first setup it also shows
 * buttons to confirm the setup with the service profile or to cancel.
 */
public class OPVoicemailGreetingActivity extends AppCompatActivity  {

    public PhoneAccountHandle phoneAccountHandle;
    /**
     * Read from the intent. When true, the screen acts as a setup step rather than a plain
     * settings page.
     */
    public boolean firstSetPin = false;

    public Toolbar toolbar;
    public ActionBar actionBar;
    public Button okButton;
    public Button cancelButton;
    public RelativeLayout buttonLayout;
    public ProgressDialog progressDialog;
    /**
     * Built at the end of onCreate and executed only by the OK button.
     */
    public Futures<Pair<Context, String[]>> pendingUpdateTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vvm_layout_home);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                Logger.log("OPVoicemailGreetingActivity", "actionBar != null");
                actionBar.setTitle(R.string.voicemail_change_greeting_preference_title);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        VoicemailGreetingFragment fragment = new VoicemailGreetingFragment();
        ft.replace(R.id.contentGreeting, fragment);
        // Allows the commit even after state has been saved, at the cost of losing it on restore.
        ft.commitAllowingStateLoss();

        Intent intent = getIntent();
        phoneAccountHandle =
                (PhoneAccountHandle) intent.getParcelableExtra("phone_account_handle");
        firstSetPin = intent.getBooleanExtra("first_set_pin", false);
        VvmLogUtils.d("OPVoicemailGreetingActivity", "phoneAccountHandle = " + phoneAccountHandle);

        if (firstSetPin) {
            if (actionBar != null) {
                actionBar.setTitle(R.string.voicce_first_set_greeting);
                actionBar.setDisplayHomeAsUpEnabled(false);
                // With the up arrow hidden, the title gets a 16 dp start margin.
                toolbar.setTitleMarginStart(ViewUtils.dpToPx(this, 16.0F));
            }
            buttonLayout = findViewById(R.id.button_layout);
            okButton = findViewById(R.id.ok);
            cancelButton = findViewById(R.id.cancel);

            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.vm_change_pin_progress_message));

            // The listener runs only on a click, after onCreate has assigned pendingUpdateTask, so
            // the task is set by then. Its input pairs the clicked view's context with an
            // attribute name and value. The dialog cannot be cancelled and stays up until
            // onProfileUpdated dismisses it.
            okButton.setOnClickListener((View.OnClickListener) view -> {
                pendingUpdateTask.execute(new Pair<>(view.getContext(),
                        new String[] {"nut",
                        "false" }));
                progressDialog.show();
            });
            // Cancel just closes the screen; nothing is sent.
            cancelButton.setOnClickListener((View v) -> finish());

            if (firstSetPin) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
        }

        ExecutorsBundle executorsBundle = ExecutorsComponent.from(this).getBundle();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        UpdateProfileFunction updateProfileFunction = new UpdateProfileFunction();
        // The bundle must be an ExecutorsImpl or the cast throws. The task is registered with the
        // fragment manager under the tag "updateVvmServiceProfile".
        Futures.Builder builder = ((ExecutorsImpl) executorsBundle).runTask(
                supportFragmentManager,
                "updateVvmServiceProfile",
                updateProfileFunction);
        // onProfileUpdated receives the worker's returned pair on success; no failure listener is
        // added here.
        Futures.SuccessListener<Pair<VVMServiceProfileResponse, String[]>> successListener =
                this::onProfileUpdated;
        ExecutorsImpl.TaskBuilder taskBuilder = (ExecutorsImpl.TaskBuilder) builder;
        taskBuilder.addOnSuccessListener(successListener);
        pendingUpdateTask = taskBuilder.build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_menu, menu);
        return true;
    }

    /**
     * Sets the attribute named by the input to the given value in the VVM service profile.
     */
    public static class UpdateProfileFunction implements Futures.BackgroundWorker {
        @Override
        public Object doInBackground(Object input) {
            // Unchecked cast: the input must be a Pair of Context and String array with at least
            // two entries. params[0] is the attribute name and params[1] its single value.
            Pair<Context, String[]> inputPair = (Pair<Context, String[]>) input;
            Context context = inputPair.first;
            String[] params = inputPair.second;
            VVMServiceProfileResponse vvmServiceProfileResponse;
            VvmServiceProfileWrap vvmServiceProfileWrap = new VvmServiceProfileWrap();
            VvmServiceProfileServiceImpl vvmServiceProfileService = new VvmServiceProfileServiceImpl(
                    context);

            Attribute attribute = new Attribute();
            attribute.setName(params[0]);
            attribute.setValue(new String[] {params[1]});
            Attributes attributes = new Attributes();
            List<Attribute> attributeList = new ArrayList<>();
            attributeList.add(attribute);
            attributes.setAttribute(attributeList);
            vvmServiceProfileWrap.setVvmserviceProfile(new VvmServiceProfile(attributes));
            vvmServiceProfileResponse = vvmServiceProfileService.updateVvmServiceProfile(
                    vvmServiceProfileWrap, "updateVvmServiceProfile");
            // The params are returned alongside the response, so the success listener sees what
            // was sent.
            return new Pair<>(vvmServiceProfileResponse, params);
        }
    }
    public final void onProfileUpdated(Pair<VVMServiceProfileResponse, String[]> resultPair) {
        // Only the OK button executes the task, and it exists only in first-setup mode, so
        // progressDialog has been created by the time this runs.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        VVMServiceProfileResponse vvmServiceProfileResponse = resultPair.first;
        String[] params = resultPair.second;
        // Only exactly 200 counts as success. A 204, for example, takes the error branch and keeps
        // the screen open.
        if (vvmServiceProfileResponse.getHttpCode() == 200) {
            VvmPreferences prefsProvider = new VvmPreferences(this,
                        phoneAccountHandle);
            TranscriptLogger.Editor editor = prefsProvider.edit();
            // Marks the terms as accepted for this account, storing 1 under the account-scoped
            // key.
            editor.editor.putInt(prefsProvider.key("tos_accepted"), 1);
            editor.editor.apply();
            // Status, level and mode are all set to 0 and written together by apply.
            VvmStatus isSuccess = Logger.getPrefs(this, phoneAccountHandle);
            isSuccess.setStatus(0);
            isSuccess.setLevel(0);
            isSuccess.setMode(0);
            isSuccess.apply();
            OPActivationTask.sendActivationRequest(this, phoneAccountHandle, null);

            Bundle bundle = new Bundle();
            // Besides the direct activation request, an ActivationRequest with an empty bundle
            // goes to VoicemailSync, and a broadcast then asks for a full voicemail sync.
            ActivationRequest activationRequest = new ActivationRequest(bundle);
            VoicemailSync.sendRequest(this,
                    phoneAccountHandle,
                    activationRequest);
            Intent sendSyncBroadcast = new Intent("android.provider.action.SYNC_VOICEMAIL");
            // Limited to this app's package, so only its own receivers get the broadcast.
            sendSyncBroadcast.setPackage(getPackageName());
            sendSyncBroadcast.putExtra("fullSync", true);
            sendBroadcast(sendSyncBroadcast);
            // The change-pin screen is closed only if its reference still yields an activity.
            if (OPVoicemailChangePinActivity.activityRef != null
                    && OPVoicemailChangePinActivity.activityRef.get() != null) {
                OPVoicemailChangePinActivity.activityRef.get().finish();
            }
            finish();
        } else {
            // On failure the dialog is already dismissed, the screen stays open, and the error
            // message is logged.
            Toast.makeText(this, getString(R.string.oneplus_load_error), Toast.LENGTH_SHORT).show();
            VvmLogUtils.d("OPVoicemailGreetingActivity", "fail:" + vvmServiceProfileResponse.getErrorMessage());
        }
    }
}
