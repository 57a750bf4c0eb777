package app.base.vvm.impl;

import android.content.ContentValues;
import android.content.Context;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccountHandle;

/**
 * The visual voicemail status of one account in the system's voicemail provider: its
 * configuration, data channel and notification channel states and its quota. The setters collect
 * values; apply() writes them.
 */
public class VvmStatus {
    private final Context context;
    private final PhoneAccountHandle handle;
    private final ContentValues values = new ContentValues();

    public VvmStatus(Context context, PhoneAccountHandle handle) {
        this.context = context;
        this.handle = handle;
    }

    /** The configuration state (VoicemailContract.Status.CONFIGURATION_STATE_*). */
    public void setStatus(int state) {
        values.put(VoicemailContract.Status.CONFIGURATION_STATE, state);
    }

    /** The data channel state (VoicemailContract.Status.DATA_CHANNEL_STATE_*). */
    public void setState(int state) {
        values.put(VoicemailContract.Status.DATA_CHANNEL_STATE, state);
    }

    public void setFlag(int state) {
        setState(state);
    }

    public void setLevel(int state) {
        setState(state);
    }

    /** The notification channel state (VoicemailContract.Status.NOTIFICATION_CHANNEL_STATE_*). */
    public void setCount(int state) {
        values.put(VoicemailContract.Status.NOTIFICATION_CHANNEL_STATE, state);
    }

    public void setMode(int state) {
        setCount(state);
    }

    public void setQuota(int occupied, int total) {
        values.put(VoicemailContract.Status.QUOTA_OCCUPIED, occupied);
        values.put(VoicemailContract.Status.QUOTA_TOTAL, total);
    }

    public void apply() {
        ContentValues row = new ContentValues(values);
        row.put(VoicemailContract.Status.SOURCE_PACKAGE, context.getPackageName());
        row.put(VoicemailContract.Status.PHONE_ACCOUNT_COMPONENT_NAME, handle.getComponentName().flattenToString());
        row.put(VoicemailContract.Status.PHONE_ACCOUNT_ID, handle.getId());
        context.getContentResolver().insert(VoicemailContract.Status.buildSourceUri(context.getPackageName()), row);
    }
}
