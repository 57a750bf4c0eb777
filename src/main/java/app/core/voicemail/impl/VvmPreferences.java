package app.core.voicemail.impl;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import app.core.dialer.storage.TranscriptLogger;

/** The visual voicemail preferences of one phone account. */
public class VvmPreferences extends TranscriptLogger {
    public VvmPreferences(Context context, PhoneAccountHandle handle) {
        super(context, handle);
    }
}
