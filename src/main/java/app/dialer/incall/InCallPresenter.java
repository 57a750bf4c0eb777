package app.dialer.incall;

import android.content.Context;

import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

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
    }

    public void tearDown() {
        if (callList != null) {
            callList.removeIncomingCallListener(this);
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
        if (oldState != newState || callChanged) {
            for (PhoneStateListener listener : phoneStateListeners) {
                listener.onCallStateChanged(oldState, newState, call);
            }
        }
        for (InCallStateListener listener : inCallStateListeners) {
            listener.onCallStateChanged(oldState, newState, callList);
        }
    }
}
