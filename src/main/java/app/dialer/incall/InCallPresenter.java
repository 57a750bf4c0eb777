package app.dialer.incall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;

import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.incallui.custom.record.PhoneRecordHelper;
import app.incall.DialpadListener;
import app.incall.dialog.DialogHandle;
import app.incall.disconnect.DisconnectCause;
import app.incall.screenstate.InCallListenerRegistry;

import com.android.incallui.InCallActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the call list into one in-call state (no calls, ringing, dialing, in call ...), tells its
 * listeners when it changes and brings up the in-call screen for a new call.
 */
public class InCallPresenter implements CallManager.IncomingCallListener {
    private static final InCallPresenter instance = new InCallPresenter();

    public InCallState inCallState = InCallState.NO_CALLS;
    public Context context;
    public CallManager callList;
    public boolean drivingModeActive;
    /** Set by the in-call screen once it has started. */
    public boolean inCallActivityStarted;
    /** The in-call screen while it is registered. */
    public Activity inCallActivity;
    public WeakReference<Activity> inCallActivityRef;
    public boolean inCallActivityCreated;
    public boolean inCallScreenVisible;
    public boolean autoShowDialpad;
    public boolean isAnswerVoice;
    public boolean hasActiveAndHeldCalls;
    /** An incoming call to answer once the active one has gone on hold. */
    public boolean answerHoldPending;
    public String answerHoldCallId;
    /** A merge to finish once the call being dropped has ended. */
    public boolean mergePending;
    public boolean mergeHoldFlag;
    public String mergeCallId;
    public boolean needVideoPreview;
    public boolean videoMuted;
    public boolean remotePaused;
    public boolean cameraPaused;
    public boolean previewHidden;
    public boolean speakerForced;
    public DialpadListener dialpadListener;
    public final InCallListenerRegistry inCallListeners = new InCallListenerRegistry();
    private final List<DialogHandle> openDialogs = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call2 primaryCall;
    private final List<InCallStateListener> inCallStateListeners = new CopyOnWriteArrayList<>();
    private final List<PhoneStateListener> phoneStateListeners = new CopyOnWriteArrayList<>();

    public enum InCallState {
        NO_CALLS,
        INCOMING,
        WAITING_FOR_ACCOUNT,
        PENDING_OUTGOING,
        OUTGOING,
        INCALL;

        public boolean isIncoming() {
            return this == INCOMING;
        }

        public boolean isConnectingOrConnected() {
            return this == INCOMING || this == OUTGOING || this == INCALL;
        }
    }

    /** Told of every change of the in-call state, with the whole call list. */
    public interface InCallStateListener {
        void onCallStateChanged(InCallState oldState, InCallState newState, CallManager callManager);
    }

    /** Told when the in-call state or the call the screen is about changes, with that call. */
    public interface PhoneStateListener {
        void onCallStateChanged(InCallState oldState, InCallState newState, Call2 call);
    }

    public interface DialogDismissCallback {
        void dismiss();
    }

    public static InCallPresenter getInstance() {
        return instance;
    }

    /** Called by the InCallService once Telecom binds it. */
    public void setUp(Context context, CallManager callList) {
        this.context = context.getApplicationContext();
        this.callList = callList;
        callList.addIncomingCallListener(this);
        PhoneRecordHelper recordHelper = PhoneRecordHelper.SingletonHolder.INSTANCE;
        recordHelper.callManager = this;
        addPhoneStateListener(recordHelper);
        addInCallStateListener(recordHelper);
    }

    /** A call that ended for a reason the user needs to see shows it on the in-call screen. */
    @Override
    public void onDisconnect(Call2 call) {
        if (inCallActivity instanceof InCallActivity) {
            ((InCallActivity) inCallActivity).showDisconnectedCallDialog(new DisconnectCause(inCallActivity, call));
        }
    }

    /**
     * A new call brings up the in-call screen (also the screen left in the background), or shows it
     * on the screen that is in view; one waiting for its SIM brings the screen up in view too, as the
     * SIM picker comes with the start. A ringing one gets the roaming notice over it where the carrier
     * asks for it.
     */
    @Override
    public void onCallAdded(Call2 call) {
        boolean inView = inCallActivity instanceof InCallActivity && ((InCallActivity) inCallActivity).isVisibleNow();
        if (context != null && (!inView || call.getState() == 12)) {
            boolean outgoing = !call.isIncoming;
            context.startActivity(InCallActivity.getIntent(context, false, outgoing, !outgoing));
        } else if (inCallActivity instanceof InCallActivity) {
            ((InCallActivity) inCallActivity).updateMainInCallFragment();
        }
        if (call.isIncoming) {
            app.feature.RoamingUtils.showUssRoamingDialog(context, false);
        }
    }

    public void tearDown() {
        if (callList != null) {
            callList.removeIncomingCallListener(this);
            removePhoneStateListener(PhoneRecordHelper.SingletonHolder.INSTANCE);
            removeInCallStateListener(PhoneRecordHelper.SingletonHolder.INSTANCE);
        }
        callList = null;
    }

    public void addInCallStateListener(InCallStateListener listener) {
        if (!inCallStateListeners.contains(listener)) {
            inCallStateListeners.add(listener);
        }
    }

    public void removeInCallStateListener(InCallStateListener listener) {
        inCallStateListeners.remove(listener);
    }

    public void addPhoneStateListener(PhoneStateListener listener) {
        if (!phoneStateListeners.contains(listener)) {
            phoneStateListeners.add(listener);
        }
    }

    public void removePhoneStateListener(PhoneStateListener listener) {
        phoneStateListeners.remove(listener);
    }

    public void registerUi(Activity activity) {
        inCallActivity = activity;
        inCallActivityRef = new WeakReference<>(activity);
    }

    public void unregisterUi(Activity activity) {
        if (inCallActivity == activity) {
            inCallActivity = null;
            inCallActivityRef = null;
        }
    }

    public boolean isCallUiReady() {
        return inCallActivity != null;
    }

    /** The presenter has let go of the screen, which is going away. */
    public boolean isTearingDown() {
        return inCallActivity == null;
    }

    public void setInCallScreenVisible(boolean visible) {
        inCallScreenVisible = visible;
    }

    public void onStartUi() {
        refreshCallUi();
    }

    public void onStopUi() {
        inCallScreenVisible = false;
    }

    /** Forgets the screen's one-call state, as a fresh screen starts. */
    public void onActivityReset() {
        answerHoldPending = false;
        answerHoldCallId = null;
        mergePending = false;
        mergeCallId = null;
    }

    /** Lets go of the screen once no call is left. */
    public void cleanupUi() {
        if (callList == null || !callList.hasLiveCall()) {
            inCallActivity = null;
            inCallActivityRef = null;
        }
    }

    public void refreshCallUi() {
        if (callList != null) {
            onCallListChanged(callList);
        }
    }

    public void onCallListChange(CallManager callList) {
        onCallListChanged(callList);
    }

    public boolean isAutoShowDialpad() {
        return autoShowDialpad;
    }

    public void setDialpadShown(boolean shown, boolean animate) {
        if (dialpadListener != null) {
            dialpadListener.onDialpadVisibilityChanged(shown);
        }
    }

    public DialogHandle createDialogHandle(String tag) {
        DialogHandle handle = new DialogHandle(tag);
        openDialogs.add(handle);
        return handle;
    }

    public void onDialogDismissed(DialogHandle handle) {
        openDialogs.remove(handle);
        if (inCallState == InCallState.NO_CALLS && openDialogs.isEmpty()) {
            finishDelayed(0);
        }
    }

    /** Closes the in-call screen after a delay, unless a call has come back by then. */
    public void finishDelayed(int delayMillis) {
        handler.postDelayed(() -> {
            if (inCallActivity != null && (callList == null || !callList.hasLiveCall())) {
                inCallActivity.finish();
            }
        }, delayMillis);
    }

    /**
     * The headset or CALL key: answers a ringing call, else takes the held call off hold, which
     * swaps it with an active one (Telecom holds that).
     */
    public void handleCallKey() {
        if (callList == null) {
            return;
        }
        Call2 incoming = callList.getIncomingCall();
        Call2 held = callList.getBackgroundCall();
        if (incoming != null) {
            incoming.answer(0);
        } else if (held != null) {
            held.unhold();
        }
    }

    /** Answers the ringing call; Telecom holds the active one. */
    public void answerOnHold(boolean asAudio) {
        Call2 incoming = callList == null ? null : callList.getIncomingCall();
        if (incoming != null) {
            incoming.answer(asAudio ? 0 : incoming.getDetails().getVideoState());
        }
    }

    public void disconnectCall(Call2 call) {
        call.disconnect();
    }

    /** The ended calls' dialogs are done: the screen closes unless a call is still up (that one goes on). */
    public void endAllCalls() {
        finishDelayed(0);
    }

    /** A call has no account while the phone has none that can call. */
    public static boolean isCallWithNoValidAccounts(Call2 call) {
        Context context = instance.context;
        if (call == null || call.getAccountHandle() != null || context == null) {
            return false;
        }
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        return telecomManager.getCallCapablePhoneAccounts().isEmpty();
    }

    public void onAccountSelectionFinished(Call2 call) {
        refreshCallUi();
    }

    public void setDrivingModeActive(boolean active) {
        drivingModeActive = active;
    }

    public static InCallState getPotentialStateFromCallList(CallManager callList) {
        if (callList.getIncomingCall() != null) {
            return InCallState.INCOMING;
        } else if (callList.getWaitingForAccountCall() != null) {
            return InCallState.WAITING_FOR_ACCOUNT;
        } else if (callList.getPendingOutgoingCall() != null) {
            return InCallState.PENDING_OUTGOING;
        } else if (callList.getOutgoingCall() != null) {
            return InCallState.OUTGOING;
        } else if (callList.hasLiveCall()) {
            return InCallState.INCALL;
        }
        return InCallState.NO_CALLS;
    }

    @Override
    public void onCallListChanged(CallManager callList) {
        InCallState oldState = inCallState;
        InCallState newState = getPotentialStateFromCallList(callList);
        Call2 call = callList.getFirstCall();
        if (call == null) {
            call = callList.getBackgroundCall();
        }
        boolean callChanged = call != primaryCall;
        inCallState = newState;
        primaryCall = call;
        isCallActive = callList.getActiveCall() != null;
        a.c.f.incall.CallStatUtils.instance.onStateChange(oldState, newState);
        if (oldState != newState || callChanged) {
            for (PhoneStateListener listener : phoneStateListeners) {
                listener.onCallStateChanged(oldState, newState, call);
            }
        }
        for (InCallStateListener listener : inCallStateListeners) {
            listener.onCallStateChanged(oldState, newState, callList);
        }
        if (inCallActivity instanceof InCallActivity) {
            ((InCallActivity) inCallActivity).onPrimaryCallStateChanged();
        }
        // The last call has ended: the screen closes, unless a dialog still tells why (its dismissal closes it).
        if (newState == InCallState.NO_CALLS && oldState != newState && openDialogs.isEmpty()) {
            finishDelayed(1000);
        }
    }

    /** Takes the other side's video request, as asked. */
    public void acceptVideoUpgrade(Context context) {
        Call2 call = callList == null ? null : callList.getVideoUpgradeRequestCall();
        if (call != null) {
            call.getVideoTech().acceptUpgrade(call.getVideoTech().getRequestedVideoState());
        }
    }

    /** Takes the other side's video request, receiving its video without sending one's own. */
    public void acceptVideoUpgradeOneWay(Context context) {
        Call2 call = callList == null ? null : callList.getVideoUpgradeRequestCall();
        if (call != null) {
            call.getVideoTech().acceptUpgrade(android.telecom.VideoProfile.STATE_RX_ENABLED);
        }
    }

    public void declineVideoUpgrade() {
        Call2 call = callList == null ? null : callList.getVideoUpgradeRequestCall();
        if (call != null) {
            call.getVideoTech().declineUpgrade();
        }
    }

    /** Withdraws the video request this side sent on the active or held call. */
    public void cancelVideoUpgrade(Context context) {
        Call2 call = callList == null ? null : callList.getActiveOrBackgroundCall();
        if (call != null && call.hasSentVideoUpgradeRequest()) {
            call.getVideoTech().cancelUpgrade();
        }
    }

    public void setNeedVideoPreview(boolean need) {
        needVideoPreview = need;
    }

    /** Calls the emergency number of the ended call again (the phone's TTY mode applies to it). */
    public void redialEmcCall(Call2 call) {
        if (context == null || call == null || call.getHandle() == null) {
            return;
        }
        try {
            context.getSystemService(TelecomManager.class).placeCall(call.getHandle(), null);
        } catch (SecurityException e) {
            android.util.Log.w("InCallPresenter", "redialEmcCall: no permission to call");
        }
    }

    /** Told when a call's details (capabilities, properties, extras) change. */
    public interface CallDetailsListener {
        void onDetailsChanged(Call2 call, android.telecom.Call.Details details);
    }

    public final List<CallDetailsListener> detailsListeners = new CopyOnWriteArrayList<>();
    private app.incall.CallButtonState callButtonState;

    public app.incall.CallButtonState getCallButtonState() {
        if (callButtonState == null) {
            callButtonState = new app.incall.CallButtonState(context);
        }
        return callButtonState;
    }

    /** Set once the upgrade-to-video button may show; it then stays shown. */
    public boolean upgradeVisible;

    /** The video screen's state, kept while it is rebuilt: hold, taps on the two surfaces, and the preview. */
    public boolean isHold;
    public boolean isSurfaceClick;
    public boolean isSurfaceActiveClick;
    public boolean showPreviewView = true;
    public boolean shouldShowPreview = true;
    public boolean isPreviewInMinSize;

    /** A call is active (talking, not dialing, ringing or held); kept by onCallListChanged. */
    public boolean isCallActive;
    /** The video screen's own state: a camera control was used, and whether it shows the other side. */
    public boolean videoControlTouched;

    /** The dialpad sends tones, which only an active call takes. */
    public boolean isKeypadDisabled() {
        return !isCallActive;
    }

    public void setVideoControlTouched(boolean touched) {
        videoControlTouched = touched;
    }

    public void setShouldShowRemote(boolean show) {
        remotePaused = !show;
    }

    /** The voice screen's picture of the other side: stopped with its screen, or hidden with the video. */
    public boolean remoteVideoStopped;

    public void onRemoteVideoStopped(boolean stopped) {
        remoteVideoStopped = stopped;
    }

    public void onRemoteVideoHidden() {
        onRemoteVideoStopped(true);
    }

    /** Told of the calls that come and go while the call buttons are up. */
    public interface CallListener extends CallManager.IncomingCallListener {
    }

    public void addCallListener(CallListener listener) {
        CallManager.instance.addIncomingCallListener(listener);
    }

    public void removeCallListener(CallListener listener) {
        CallManager.instance.removeIncomingCallListener(listener);
    }

    /** The colours the in-call screen tints its buttons with. */
    public static class ThemeColors {
        public int primaryColor;
    }

    public final ThemeColors themeColors = new ThemeColors();
}
