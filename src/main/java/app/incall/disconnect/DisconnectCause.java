package app.incall.disconnect;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.dialer.incall.call.Call2;

/**
 * Why a call ended, as the in-call screen tells it: a dialog (and a toast while the screen is not
 * in front) when the network gave a reason the user needs to see.
 */
public class DisconnectCause {
    public final int code;
    public final CharSequence toastMessage;
    public final Dialog dialog;

    public DisconnectCause(Context context, Call2 call) {
        android.telecom.DisconnectCause cause = call.getDetails().getDisconnectCause();
        code = cause == null ? android.telecom.DisconnectCause.UNKNOWN : cause.getCode();
        CharSequence description = cause == null ? null : cause.getDescription();
        boolean shown = !TextUtils.isEmpty(description)
                && (code == android.telecom.DisconnectCause.ERROR || code == android.telecom.DisconnectCause.RESTRICTED);
        toastMessage = shown ? description : null;
        dialog = shown
                ? new AlertDialog.Builder(context).setMessage(description)
                        .setPositiveButton(android.R.string.ok, null).create()
                : null;
    }

    @Override
    public String toString() {
        return "DisconnectCause{code=" + code + ", message=" + toastMessage + "}";
    }
}
