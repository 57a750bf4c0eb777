/*
 * Runs the visual voicemail service profile request on its own thread; call start() rather than
 * run(), because run() would execute on the caller's thread. A non-200 HTTP code marks the task
 * failed and records a failed configuration for the account. A 200 sets the configuration, data
 * channel and notification channel states on the shared VvmStatus and then applies them.
 */
package app.core.voicemail.extension.activation;

import android.content.Context;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccountHandle;

import app.base.vvm.impl.VvmStatus;
import app.core.voicemail.impl.failure.VvmFailureHandler;
import com.android.voicemail.impl.scheduling.BaseTask;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VVMServiceProfileResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;

/**
 * Activates visual voicemail for an account: when the carrier's message store hands out the
 * account's service profile, the account's status becomes configured; otherwise activation failed.
 */
public class ActivationThread extends Thread {
    private final BaseTask task;
    private final Context context;
    private final VvmStatus state;
    private final PhoneAccountHandle handle;

    public ActivationThread(BaseTask task, Context context, VvmStatus state, PhoneAccountHandle handle) {
        this.task = task;
        this.context = context;
        this.state = state;
        this.handle = handle;
    }

    @Override
    public void run() {
        // The request is labelled "activation", and only the HTTP code of the response is checked
        // here.
        VVMServiceProfileResponse profile = new VvmServiceProfileServiceImpl(context).getVVMServiceProfile("activation");
        // Any code other than exactly 200, including other 2xx codes, is treated as a failure.
        if (profile.getHttpCode() != 200) {
            // fail() runs before the failure is recorded, so the task reports failure even if
            // recording the status goes wrong afterwards.
            task.fail();
            // The failed state is written through a separate VvmStatus for the same account, not
            // through state.
            VvmFailureHandler.handleFailure(context, handle);
            return;
        }
        // These setters only stage values on state; nothing takes effect until apply() runs.
        state.setStatus(VoicemailContract.Status.CONFIGURATION_STATE_OK);
        state.setFlag(VoicemailContract.Status.DATA_CHANNEL_STATE_OK);
        state.setCount(VoicemailContract.Status.NOTIFICATION_CHANNEL_STATE_OK);
        state.apply();
    }
}
