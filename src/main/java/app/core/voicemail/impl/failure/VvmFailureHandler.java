package app.core.voicemail.impl.failure;

import android.content.Context;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccountHandle;

import app.base.vvm.impl.VvmStatus;

/** Records that visual voicemail could not be set up for an account. */
public class VvmFailureHandler {
    public static void handleFailure(Context context, PhoneAccountHandle handle) {
        VvmStatus status = new VvmStatus(context, handle);
        status.setStatus(VoicemailContract.Status.CONFIGURATION_STATE_FAILED);
        status.apply();
    }
}
