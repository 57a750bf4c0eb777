/*
 * Hands callers the voicemail preferences of one phone account as a TranscriptLogger, building a
 * new VvmPreferences for the given context and account on every call.
 */
package com.android.dialer.app.voicemail;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import app.core.dialer.storage.TranscriptLogger;
import app.core.voicemail.impl.VvmPreferences;

/** The legacy voicemail notification settings of an account. */
public class LegacyVoicemailNotificationReceiver {
    public static TranscriptLogger getAccountPreferences(Context context, PhoneAccountHandle handle) {
        return new VvmPreferences(context, handle);
    }
}
