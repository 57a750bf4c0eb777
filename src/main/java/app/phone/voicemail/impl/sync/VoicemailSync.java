package app.phone.voicemail.impl.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.core.voicemail.impl.SupportChecker;
import app.phone.voicemail.impl.request.ActivationRequest;
import com.android.voicemail.impl.scheduling.BaseTask;
import com.ixlalor.vvm.sync.SyncVvmService;

/**
 * Syncs an account's voicemails with the carrier's message store: all of them with the extra
 * "fullSync", else those since the last sync (then a toast tells that the list is updated).
 */
public class VoicemailSync extends BaseTask {
    public static final String EXTRA_FULL_SYNC = "fullSync";

    public VoicemailSync() {
        super(4);
    }

    public static void sendRequest(Context context, PhoneAccountHandle handle, ActivationRequest request) {
        Intent intent = createIntent(context, VoicemailSync.class, handle);
        intent.putExtras(request.extras);
        context.sendBroadcast(intent);
    }

    @Override
    public void onExecuteInBackgroundThread() {
        boolean fullSync = getExtras().getBoolean(EXTRA_FULL_SYNC, false);
        new SyncVvmService(getContext()).doSync(this, fullSync, !fullSync, getPhoneAccountHandle());
    }

    /** Receives android.provider.action.SYNC_VOICEMAIL and syncs each account that has visual voicemail. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (PhoneAccountHandle handle : context.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts()) {
                if (new SupportChecker(context, handle).isVvmSupported()) {
                    Bundle extras = new Bundle();
                    extras.putBoolean(EXTRA_FULL_SYNC, intent.getBooleanExtra(EXTRA_FULL_SYNC, false));
                    sendRequest(context, handle, new ActivationRequest(extras));
                }
            }
        }
    }
}
