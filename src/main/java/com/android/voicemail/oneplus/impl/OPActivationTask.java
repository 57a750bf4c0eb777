/*
 * Activates visual voicemail for one phone account as a task run by the BaseTask framework.
 * sendActivationRequest defers to DeviceProvisionedJobService until the device is provisioned, and
 * otherwise broadcasts a task intent for this class. The background run checks support, reads
 * carrier config from VvmManage and caches the server flag and two URLs per account. When the flag
 * and both URLs are usable, it enables the system client, resets the stored activation state and
 * either runs ActivationThread after a terms check or updates the retry policy's state. Every
 * other outcome goes to VvmFailureHandler.
 */
package com.android.voicemail.oneplus.impl;

import app.core.dialer.logging.ButtonEvent;
import app.dialer.common.log.Logger;
import app.core.dialer.storage.TranscriptLogger;
import app.base.vvm.impl.VvmStatus;
import app.core.voicemail.impl.SupportChecker;
import app.core.voicemail.impl.VvmPreferences;
import app.core.voicemail.impl.failure.VvmFailureHandler;
import app.core.voicemail.impl.retry.RetryPolicy;
import app.core.voicemail.extension.activation.ActivationThread;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.voicemail.impl.DeviceProvisionedJobService;
import com.android.voicemail.impl.scheduling.BaseTask;
import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.mstore.common.help.VvmManage;

/**
 * {@link BaseTask} to activate the visual voicemail client.
 */
@TargetApi(Build.VERSION_CODES.O)
public class OPActivationTask extends BaseTask {

    /**
     * Registered with the task in the constructor; its state is what the branch without a terms
     * check updates.
     */
    public final RetryPolicy retryPolicy = new RetryPolicy(4, 5000);
    /**
     * Null unless set from outside; when null, each run builds its own SupportChecker.
     */
    public SupportChecker supportChecker;

    public OPActivationTask() {
        super(3);
        addPolicy(retryPolicy);
    }

    public static void sendActivationRequest(
            Context context, PhoneAccountHandle phoneAccount, Bundle extras) {
        ContentResolver contentResolver = context.getContentResolver();
        // A missing setting reads as 0, so an unknown provisioning state is treated as not
        // provisioned and activation is postponed.
        if (Settings.Global.getInt(contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) != 1) {
            Logger.info(
                    "OPVvmActivationTask",
                    "Activation requested while device is not provisioned, postponing");
            DeviceProvisionedJobService.postponeActivation(context, phoneAccount);
            return;
        }

        Intent intent = BaseTask.createIntent(context, OPActivationTask.class, phoneAccount);
        // Extras are optional and travel under the same key that onCreate reads back.
        if (extras != null) {
            intent.putExtra("extra_message_data_bundle", extras);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public Intent createRestartIntent() {
        // Every restart intent built here is counted as an automatic activation retry.
        Logger.logEvent(getContext(), ButtonEvent.VVM_AUTO_RETRY_ACTIVATION);
        return super.createRestartIntent();
    }

    @Override
    public void onCreate(Context context, Bundle extras) {
        super.onCreate(context, extras);
        Bundle bundle = extras.getParcelable("extra_message_data_bundle");
    }

    @Override
    public void onExecuteInBackgroundThread() {

        Logger.logActivationAttempt();
        Logger.logEvent(getContext(), ButtonEvent.VVM_ACTIVATION_STARTED);
        PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle();
        // Returns without calling the failure handler, since there is no account to report
        // against.
        if (phoneAccountHandle == null) {
            Logger.e("OPVvmActivationTask", "null PhoneAccountHandle");
            return;
        }
        Logger.logPhoneAccount(getContext(), phoneAccountHandle);
        // An injected checker takes precedence over a freshly built one.
        SupportChecker supportChecker =
                this.supportChecker == null
                        ? new SupportChecker(getContext(), phoneAccountHandle)
                        : this.supportChecker;
        if (!supportChecker.isVvmSupported()) {
            Logger.info("OPVvmActivationTask", "VVM not supported on phoneAccountHandle " + phoneAccountHandle);
            VvmFailureHandler.handleFailure(getContext(), phoneAccountHandle);
            return;
        }
        // These defaults matter when VvmManage returns no config: the flag stays false, so the run
        // ends in the failure branch.
        boolean isVvmSupported = false;
        String wsgUri = "";
        String rootURL = "";
        VvmCarrierConfigParameter vvmCarrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(getContext());
        if (vvmCarrierConfigParameter != null) {
            isVvmSupported = vvmCarrierConfigParameter.isVvmEnabled();
            Logger.info("OPVvmActivationTask", "vvmCarrierConfigParameter not null");
            Logger.info("OPVvmActivationTask", "vvmCarrierConfigParameter VVMEnabled " + isVvmSupported);
            wsgUri = vvmCarrierConfigParameter.getwSGURI();
            rootURL = vvmCarrierConfigParameter.getRootURL();
            VvmPreferences vvmSharedPreferences =
                    new VvmPreferences(getContext(), phoneAccountHandle);
            TranscriptLogger.Editor firstEnabledEditor = vvmSharedPreferences.edit();
            firstEnabledEditor.editor.putString(
                    vvmSharedPreferences.key("is_vvm_server_enabled"), String.valueOf(isVvmSupported));
            firstEnabledEditor.editor.apply();
            // These per-account keys are the cached values that
            // VoicemailCarrierConfigChangeReceiver later compares against new carrier config to
            // detect a change.
            TranscriptLogger newPreferences = new VvmPreferences(getContext(), phoneAccountHandle);
            TranscriptLogger.Editor enabledEditor = newPreferences.edit();
            enabledEditor.editor.putString(
                    newPreferences.key("is_vvm_server_enabled"), String.valueOf(isVvmSupported));
            enabledEditor.editor.apply();
            TranscriptLogger.Editor wsgUrlEditor = newPreferences.edit();
            wsgUrlEditor.editor.putString(newPreferences.key("vvm_server_wsgurl"), wsgUri);
            wsgUrlEditor.editor.apply();
            TranscriptLogger.Editor rootUrlEditor = newPreferences.edit();
            rootUrlEditor.editor.putString(newPreferences.key("vvm_server_rooturl"), rootURL);
            rootUrlEditor.editor.apply();
        }
        // TextUtils.isEmpty is true for null and "", so a missing URL sends the run to failure
        // even when the carrier enables VVM.
        if (isVvmSupported && !TextUtils.isEmpty(wsgUri) && !TextUtils.isEmpty(rootURL)) {
            if (!Logger.isSystemVvmEnabled(getContext(), phoneAccountHandle)) {
                Logger.setSystemVvmEnabled(getContext(), phoneAccountHandle, true);
            }

            // The stored activation state is reset before the terms check, so it is reset even
            // when the run stops for unaccepted terms.
            VvmStatus state = Logger.getActivationState(getContext(), phoneAccountHandle);
            state.setStatus(3);
            state.setFlag(0);
            state.setCount(0);
            state.apply();
            // This is the retry policy's own state, distinct from the per-account state reset
            // above, and it is only written when no terms check is required.
            VvmStatus activationState = this.retryPolicy.state;
            if (Logger.shouldCheckTos(getContext())) {
                // A missing tos_accepted value reads as 0, which is below 1, so the run returns
                // without activating and without logging completion.
                if (new VvmPreferences(getContext(), phoneAccountHandle)
                        .getInt("tos_accepted", 0)
                        < 1) {
                    Logger.w("OPVvmActivationTask", "not Accepted Tos");
                    return;
                }
                // The activation state is fetched again instead of reusing the reset object above.
                runActivationThread(getContext(), phoneAccountHandle,
                        Logger.getActivationState(getContext(), phoneAccountHandle));
            } else {
                // Without a terms check no ActivationThread runs here; only the retry state's
                // count is set to 1.
                activationState.setCount(1);
                activationState.apply();
            }
            // This is logged when the activation has finished, whatever its result.
            Logger.logEvent(getContext(), ButtonEvent.VVM_ACTIVATION_COMPLETED);
        } else {
            Logger.info("OPVvmActivationTask", "vvmCarrierConfigParameter VVMEnabled " + isVvmSupported);
            // Reached when the config is missing, VVM is disabled, or either URL is empty.
            VvmFailureHandler.handleFailure(getContext(), phoneAccountHandle);
        }
    }

    /**
     * Runs the activation on the task's background thread, so a failure reaches the retry policy.
     */
    public final void runActivationThread(
            Context context, PhoneAccountHandle phoneAccount, VvmStatus activationState) {
        new ActivationThread(this, context, activationState, phoneAccount).run();
    }

    /**
     * The broadcast is restricted to this app's package and carries the account with a
     * notification count of 0.
     */
    public static void showLegacyVoicemail(Context context, PhoneAccountHandle account) {
        Intent intent = new Intent("com.android.voicemail.VoicemailClient.ACTION_SHOW_LEGACY_VOICEMAIL");
        intent.setPackage(context.getPackageName());
        intent.putExtra(TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        intent.putExtra(TelephonyManager.EXTRA_NOTIFICATION_COUNT, 0);
        context.sendBroadcast(intent);
    }
}
