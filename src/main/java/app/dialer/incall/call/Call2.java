package app.dialer.incall.call;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

/**
 * One call that Telecom hands the app, seen in the app's own state numbers:
 * 1 new, 3 active, 4 incoming, 5 call waiting, 6 dialing, 8 on hold, 9 disconnecting,
 * 10 disconnected, 12 waiting for an account, 13 connecting.
 */
public class Call2 {
    private static int nextId;

    public final Call telecomCall;
    public final String id;
    public final boolean isIncoming;
    public boolean isEmergencyCall;
    public boolean isHidden;
    /** A call to the voicemail box (Telecom's voicemail: scheme). */
    public final boolean isVoicemailCall;
    /** Set once the user has picked the account for a call that waited for one. */
    public boolean accountSelected;
    public boolean dontShowLteToWifiFailedDialog;
    public boolean hasShownLteToWifiToast;
    public boolean hasShownWifiToLteToast;
    /** Set when the call is added, on the elapsed-realtime clock. */
    public final long startTime;
    /** Told of each change of this call's state, from the old to the new (app numbers). */
    public final Set<CallEventListener> callbacks = new CopyOnWriteArraySet<>();

    public interface CallEventListener {
        void onCallEvent(int oldState, int newState);
    }

    private final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            CallManager.instance.onUpdate(Call2.this);
        }

        @Override
        public void onDetailsChanged(Call call, Call.Details details) {
            updateFromDetails();
            CallManager.instance.onUpdate(Call2.this);
            for (app.dialer.incall.InCallPresenter.CallDetailsListener listener
                    : app.dialer.incall.InCallPresenter.getInstance().detailsListeners) {
                listener.onDetailsChanged(Call2.this, details);
            }
        }

        @Override
        public void onPostDialWait(Call call, String remainingPostDialSequence) {
            android.app.Activity screen = app.dialer.incall.InCallPresenter.getInstance().inCallActivity;
            if (screen instanceof com.android.incallui.InCallActivity) {
                ((com.android.incallui.InCallActivity) screen).showPostCharWaitDialog(id, remainingPostDialSequence);
            }
        }

        @Override
        public void onConnectionEvent(Call call, String event, Bundle extras) {
            android.app.Activity screen = app.dialer.incall.InCallPresenter.getInstance().inCallActivity;
            if (!(screen instanceof com.android.incallui.InCallActivity)) {
                return;
            }
            if (android.telephony.TelephonyManager.EVENT_HANDOVER_TO_WIFI_FAILED.equals(event)) {
                ((com.android.incallui.InCallActivity) screen).showWifiHandoverFailedDialog(Call2.this);
            } else if (android.telephony.TelephonyManager.EVENT_NOTIFY_INTERNATIONAL_CALL_ON_WFC.equals(event)) {
                ((com.android.incallui.InCallActivity) screen).showInternationalCallOnWifiDialog(Call2.this);
            } else if (android.telephony.TelephonyManager.EVENT_HANDOVER_VIDEO_FROM_WIFI_TO_LTE.equals(event)) {
                ((com.android.incallui.InCallActivity) screen).showWifiToLteHandoverToast(Call2.this);
            }
        }

        @Override
        public void onCallDestroyed(Call call) {
            call.unregisterCallback(this);
        }
    };

    public Call2(Call telecomCall) {
        this.telecomCall = telecomCall;
        this.id = "Call2_" + (nextId++);
        int state = telecomCall.getDetails() == null ? Call.STATE_NEW : telecomCall.getDetails().getState();
        this.isIncoming = state == Call.STATE_RINGING || state == Call.STATE_SIMULATED_RINGING;
        this.startTime = SystemClock.elapsedRealtime();
        this.isVoicemailCall = getHandle() != null && PhoneAccount.SCHEME_VOICEMAIL.equals(getHandle().getScheme());
        updateFromDetails();
        telecomCall.registerCallback(callback);
        android.content.Context context = app.dialer.incall.InCallPresenter.getInstance().context;
        if (context != null) {
            app.store.Store store = app.store.StoreProvider.getInstance(context).getStore();
            enrichedSession = store.findRecord(id, getNumber(), store.getFilter());
        }
    }

    private void updateFromDetails() {
        Call.Details details = getDetails();
        if (details == null) {
            return;
        }
        isHidden = details.getHandlePresentation() != TelecomManager.PRESENTATION_ALLOWED;
        isEmergencyCall = details.hasProperty(Call.Details.PROPERTY_NETWORK_IDENTIFIED_EMERGENCY_CALL);
        supportsDirectSwap = details.can(Call.Details.CAPABILITY_SWAP_CONFERENCE);
    }

    public static boolean areSame(Call2 a, Call2 b) {
        return a == b || (a != null && b != null && TextUtils.equals(a.id, b.id));
    }

    /** Tells the call's listeners again about its present state, so the screen redraws it. */
    public void refreshState() {
        CallManager.instance.onUpdate(this);
    }

    public Call.Details getDetails() {
        return telecomCall.getDetails();
    }

    /** The Telecom state in the app's numbers (see the class comment). */
    public int getState() {
        Call.Details details = getDetails();
        int state = details == null ? Call.STATE_NEW : details.getState();
        switch (state) {
            case Call.STATE_ACTIVE:
                return 3;
            case Call.STATE_RINGING:
            case Call.STATE_SIMULATED_RINGING:
                return CallManager.instance.hasOtherLiveCall(this) ? 5 : 4;
            case Call.STATE_DIALING:
            case Call.STATE_PULLING_CALL:
                return 6;
            case Call.STATE_HOLDING:
                return 8;
            case Call.STATE_DISCONNECTING:
                return 9;
            case Call.STATE_DISCONNECTED:
                return 10;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return 12;
            case Call.STATE_CONNECTING:
                return 13;
            default:
                return 1;
        }
    }

    public Uri getHandle() {
        Call.Details details = getDetails();
        return details == null ? null : details.getHandle();
    }

    public String getNumber() {
        Uri handle = getHandle();
        return handle == null ? null : handle.getSchemeSpecificPart();
    }

    /** The name the network or the caller's account gives, if any. */
    public String getName() {
        Call.Details details = getDetails();
        if (details == null) {
            return null;
        }
        if (!TextUtils.isEmpty(details.getContactDisplayName())) {
            return details.getContactDisplayName();
        }
        return details.getCallerDisplayName();
    }

    public PhoneAccountHandle getAccountHandle() {
        Call.Details details = getDetails();
        return details == null ? null : details.getAccountHandle();
    }

    public Bundle getExtras() {
        Call.Details details = getDetails();
        return details == null ? null : details.getExtras();
    }

    public Bundle getIntentExtras() {
        Call.Details details = getDetails();
        return details == null ? null : details.getIntentExtras();
    }

    public long getConnectTimeMillis() {
        Call.Details details = getDetails();
        return details == null ? 0 : details.getConnectTimeMillis();
    }

    public long getCreationTimeMillis() {
        Call.Details details = getDetails();
        return details == null ? 0 : details.getCreationTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean hasCapability(int capability) {
        Call.Details details = getDetails();
        return details != null && details.can(capability);
    }

    public boolean isConferenceCall() {
        Call.Details details = getDetails();
        return details != null && details.hasProperty(Call.Details.PROPERTY_CONFERENCE);
    }

    public boolean isWifiCall() {
        Call.Details details = getDetails();
        return details != null && details.hasProperty(Call.Details.PROPERTY_WIFI);
    }

    public boolean isRttCall() {
        return telecomCall.isRttActive();
    }

    public int getVideoState() {
        Call.Details details = getDetails();
        return details == null ? 0 : details.getVideoState();
    }

    public boolean isVideoCall() {
        Call.Details details = getDetails();
        return details != null && details.getVideoState() != 0;
    }

    /** RTT can't be turned on for a conference. */
    public boolean isRttDisallowed() {
        return isConferenceCall();
    }

    /** The RTT button is not offered during a video call. */
    public boolean isRttHidden() {
        return isVideoCall();
    }

    public InCallService.VideoCall getVideoCall() {
        return telecomCall.getVideoCall();
    }

    public void sendRttUpgradeRequest() {
        telecomCall.sendRttRequest();
    }

    public void stopRtt() {
        telecomCall.stopRtt();
    }

    public void playDtmfTone(char digit) {
        telecomCall.playDtmfTone(digit);
    }

    public void stopDtmfTone() {
        telecomCall.stopDtmfTone();
    }

    public void answer(int videoState) {
        CallManager.instance.isAnswer = true;
        CallManager.instance.setVideoAnswer(videoState != 0);
        a.c.f.incall.CallStatUtils.instance.onAnswer(this);
        telecomCall.answer(videoState);
    }

    public void reject(boolean rejectWithMessage, String message) {
        a.c.f.incall.CallStatUtils.instance.onReject(this);
        telecomCall.reject(rejectWithMessage, message);
    }

    public void disconnect() {
        telecomCall.disconnect();
    }

    public void hold() {
        CallManager.instance.isLocalHold = true;
        telecomCall.hold();
    }

    public void unhold() {
        CallManager.instance.isLocalHold = false;
        telecomCall.unhold();
    }

    @Override
    public String toString() {
        return "Call2[" + id + ", state=" + getState() + "]";
    }

    /** A verification status (Connection.VERIFICATION_STATUS_*) that the network gave: passed or failed. */
    public static boolean isVerificationSupported(int verificationStatus) {
        return verificationStatus != 0;
    }

    /** The call composer's session (subject, picture ...) that came with this call, if any. */
    public app.store.Record enrichedSession;

    /** When the in-call screen first showed this call. */
    public final app.incall.latency.CallTimer latencyTimer = new app.incall.latency.CallTimer();
    /** The video screen has asked for the camera permission once for this call. */
    public boolean didShowCameraPermission;

    /** The numbers of up to max of this conference's participants, in the order Telecom lists them. */
    public java.util.List<String> getConferenceNumbers(int max) {
        java.util.List<String> numbers = new java.util.ArrayList<>();
        for (Call child : telecomCall.getChildren()) {
            if (numbers.size() == max) {
                break;
            }
            Uri handle = child.getDetails().getHandle();
            if (handle != null) {
                numbers.add(handle.getSchemeSpecificPart());
            }
        }
        return numbers;
    }

    private VideoTech videoTech;

    /** The call's video: upgrade requests, camera, pause and resume. */
    public VideoTech getVideoTech() {
        if (videoTech == null) {
            videoTech = new VideoTech(this);
        }
        return videoTech;
    }

    public boolean hasReceivedVideoUpgradeRequest() {
        return videoTech != null && videoTech.requestState == VideoTech.RECEIVED_UPGRADE_REQUEST;
    }

    public boolean hasSentVideoUpgradeRequest() {
        return videoTech != null && videoTech.requestState == VideoTech.SENT_UPGRADE_REQUEST;
    }

    public boolean hasProperty(int property) {
        Call.Details details = getDetails();
        return details != null && details.hasProperty(property);
    }

    /** Set once the contact card has asked for the location permission for this (emergency) call. */
    public boolean locationPermissionRequested;

    /** The SIM slot of the call's account (0 or 1), or -1 when it has none or it can't be read. */
    public int getSimSlot() {
        android.content.Context context = app.dialer.incall.InCallPresenter.getInstance().context;
        PhoneAccountHandle handle = getAccountHandle();
        if (context == null || handle == null) {
            return -1;
        }
        try {
            int subId = context.getSystemService(android.telephony.TelephonyManager.class).getSubscriptionId(handle);
            return android.telephony.SubscriptionManager.getSlotIndex(subId);
        } catch (SecurityException e) {
            return -1;
        }
    }

    /** The answer animation has played: the card no longer shows this call as just answered. */
    public void onAnswerAnimationFinished() {
        CallManager.instance.isAnswer = false;
    }

    /** The network's verification of the caller's number (Connection.VERIFICATION_STATUS_*). */
    public int getVerificationStatus() {
        Call.Details details = getDetails();
        return details == null ? 0 : details.getCallerNumberVerificationStatus();
    }

    public boolean hasVerificationStatus() {
        return isVerificationSupported(getVerificationStatus());
    }

    /** The call may switch to RTT from a 2G/3G voice network. */
    public boolean rttSwitchAllowed;
    /** Telecom swaps this call's conference legs itself, with no held call needed. */
    public boolean supportsDirectSwap;
    /** The dialpad opens once this outgoing call is active. */
    public boolean shouldShowDialpad;
    /** 0 while the camera is on, 1 while it is off; -1 before the button presenter set it. */
    public int cameraDirection = -1;

    public void setCameraDirection(int direction) {
        cameraDirection = direction;
    }
}
