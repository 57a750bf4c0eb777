package app.dialer.callintent;

import android.telecom.PhoneAccountHandle;

import app.core.dialer.record.CallRecordSource;

/** A call to start: the number, where it was started and how. */
public final class CallRecordData {
    public final String number;
    public final CallRecordSource source;
    public boolean allowAssistedDial;
    public boolean isVideoCall;

    public CallRecordData(String number, CallRecordSource source) {
        this.number = number;
        this.source = source;
    }
    /** Whether a chooser may be shown before the call; a call started from a detail screen shows none. */
    public boolean showDialog;
    public String label;
    /** The account to call from; null lets the platform choose. */
    public PhoneAccountHandle phoneAccountHandle;
}
