/*
 * Builds an ACTION_CALL intent for a number, asking Telecom for a two-way video call and a given
 * phone account when the data carries them. start hands the intent to CallUtils.placeCall, while
 * createIntent returns it unsent; both build it the same way and must change together.
 */
package app.dialer.precall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import app.calllog.tips.CallUtils;
import app.dialer.callintent.CallRecordData;

/** Places a call, a video call when the data asks for one. */
public final class CallStarter {
    private CallStarter() {
    }

    public static void start(Context context, CallRecordData data) {
        // fromParts encodes the number as the scheme-specific part, so characters such as #
        // survive in the tel URI.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", data.number, null));
        if (data.isVideoCall) {
            intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
        }
        // With no handle, the intent names no account and the choice is left to Telecom.
        if (data.phoneAccountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, data.phoneAccountHandle);
        }
        CallUtils.placeCall(context, intent);
    }

    /** The call intent for the data, for callers that launch it themselves. */
    public static Intent createIntent(Context context, CallRecordData data) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", data.number, null));
        if (data.isVideoCall) {
            intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
        }
        if (data.phoneAccountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, data.phoneAccountHandle);
        }
        return intent;
    }
}
