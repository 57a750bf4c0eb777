package app.core.voicemail.impl;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;

/** Whether an account can have visual voicemail: it must be a SIM's account. */
public class SupportChecker {
    private final Context context;
    private final PhoneAccountHandle handle;

    public SupportChecker(Context context, PhoneAccountHandle handle) {
        this.context = context;
        this.handle = handle;
    }

    public boolean isVvmSupported() {
        return handle != null
                && context.getSystemService(TelephonyManager.class).createForPhoneAccountHandle(handle) != null;
    }
}
