package app.base.vvm.impl;

import android.provider.VoicemailContract;

/** Data channel states that a sync reports. */
public class MessageViewHolder {
    public static final int DATA_NO_CONNECTION = VoicemailContract.Status.DATA_CHANNEL_STATE_NO_CONNECTION;
}
