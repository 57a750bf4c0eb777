/*
 * Lazily creates one process-wide VoicemailProvider. Its handler activates visual voicemail on
 * every call-capable account that passes SupportChecker, both at boot and when the secret code is
 * dialled. Shutdown only logs.
 */
package app.core.voicemail;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.core.voicemail.impl.SupportChecker;
import app.dialer.common.log.Logger;
import com.android.voicemail.oneplus.impl.OPActivationTask;

/** Hands out the app's visual voicemail client. */
public class VoicemailProvider {
    private static VoicemailProvider instance;
    /**
     * Created together with the provider, so every getHandler() call returns the same Client.
     */
    private final VoicemailHandler handler = new Client();

    /**
     * Synchronized so that concurrent first calls still create a single instance. The context
     * argument takes no part in building it.
     */
    public static synchronized VoicemailProvider getInstance(Context context) {
        if (instance == null) {
            instance = new VoicemailProvider();
        }
        return instance;
    }

    public VoicemailHandler getHandler() {
        return handler;
    }

    /** Activates visual voicemail on each account that can have it, at boot and on the secret code. */
    private static class Client implements VoicemailHandler {
        @Override
        public void onBootCompleted(Context context) {
            activateAll(context);
        }

        @Override
        public void onShutdown(Context context) {
            Logger.info("VoicemailProvider", "shutdown");
        }

        /**
         * Runs the same path as boot, so dialling the code requests activation again for every
         * supported account.
         */
        @Override
        public void onSecretCode(Context context) {
            activateAll(context);
        }

        private static void activateAll(Context context) {
            // Accounts are taken from TelecomManager at the moment of each call, so accounts added
            // later are covered the next time.
            for (PhoneAccountHandle handle : context.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts()) {
                // Accounts that fail the support check are skipped without any log entry.
                if (new SupportChecker(context, handle).isVvmSupported()) {
                    OPActivationTask.sendActivationRequest(context, handle, null);
                }
            }
        }
    }
}
