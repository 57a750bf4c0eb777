package app.dialer.incall.call;

import android.telecom.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The calls that Telecom has handed the app, in the order they came, and who listens to them. */
public class CallManager {
    public static final CallManager instance = new CallManager();

    public final List<Call2> calls = new ArrayList<>();
    public final Map<String, Call2> callById = new HashMap<>();
    /** Calls that have ended but whose end the screen has yet to show. */
    public final Set<Call2> pendingDisconnectCalls = new LinkedHashSet<>();
    private final Map<String, Integer> lastStates = new HashMap<>();
    private final List<IncomingCallListener> listeners = new CopyOnWriteArrayList<>();
    /** A drawable id for the in-call background, -1 for the default one. */
    public int defaultBgPhoto = -1;

    /** Told of changes to the calls; each method does nothing unless the listener needs it. */
    public interface IncomingCallListener {
        default void onCallListChanged(CallManager callList) {}

        default void onCallAdded(Call2 call) {}

        default void onCallRemoved(Call2 call) {}

        default void onCallConnected(Call2 call) {}

        default void onCallDisconnecting(Call2 call) {}

        default void onCallHeld(Call2 call) {}

        default void onCallUnheld(Call2 call) {}

        default void onCallUpdated(Call2 call) {}

        default void onDisconnect(Call2 call) {}
    }

    public void addIncomingCallListener(IncomingCallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIncomingCallListener(IncomingCallListener listener) {
        listeners.remove(listener);
    }

    public Call2 onCallAdded(Call telecomCall) {
        Call2 call = new Call2(telecomCall);
        calls.add(call);
        callById.put(call.id, call);
        lastStates.put(call.id, call.getState());
        for (IncomingCallListener listener : listeners) {
            listener.onCallAdded(call);
        }
        notifyListChanged();
        return call;
    }

    public void onCallRemoved(Call telecomCall) {
        Call2 call = getCallByTelecomCall(telecomCall);
        if (call == null) {
            return;
        }
        calls.remove(call);
        callById.remove(call.id);
        pendingDisconnectCalls.remove(call);
        lastStates.remove(call.id);
        for (IncomingCallListener listener : listeners) {
            listener.onCallRemoved(call);
        }
        notifyListChanged();
    }

    /** Tells the listeners what a call's new state means: connected, held, unheld, ending or ended. */
    void onUpdate(Call2 call) {
        if (!callById.containsKey(call.id)) {
            return;
        }
        int state = call.getState();
        Integer last = lastStates.put(call.id, state);
        if (last != null && last != state) {
            for (Call2.CallEventListener listener : call.callbacks) {
                listener.onCallEvent(last, state);
            }
        }
        if (state == 10) {
            pendingDisconnectCalls.add(call);
        }
        for (IncomingCallListener listener : listeners) {
            if (last == null || last != state) {
                if (state == 3 && last != null && last == 8) {
                    listener.onCallUnheld(call);
                } else if (state == 3) {
                    listener.onCallConnected(call);
                } else if (state == 8) {
                    listener.onCallHeld(call);
                } else if (state == 9) {
                    listener.onCallDisconnecting(call);
                } else if (state == 10) {
                    listener.onDisconnect(call);
                }
            }
            listener.onCallUpdated(call);
        }
        notifyListChanged();
    }

    /** The screen has shown the end of this call. */
    public void finishDisconnect(Call2 call) {
        pendingDisconnectCalls.remove(call);
    }

    private void notifyListChanged() {
        for (IncomingCallListener listener : listeners) {
            listener.onCallListChanged(this);
        }
    }

    public Call2 getCallByTelecomCall(Call telecomCall) {
        for (Call2 call : calls) {
            if (call.telecomCall == telecomCall) {
                return call;
            }
        }
        return null;
    }

    public Call2 getCallById(String id) {
        return id == null ? null : callById.get(id);
    }

    /** The position-th call (from 0) in the given state. */
    public Call2 getCallByState(int state, int position) {
        int found = 0;
        for (Call2 call : calls) {
            if (call.getState() == state) {
                if (found == position) {
                    return call;
                }
                found++;
            }
        }
        return null;
    }

    public Call2 getCallWithState(int state) {
        return getCallByState(state, 0);
    }

    public Call2 getIncomingCall() {
        Call2 call = getCallWithState(4);
        return call != null ? call : getCallWithState(5);
    }

    public Call2 getOutgoingCall() {
        return getCallWithState(6);
    }

    public Call2 getPendingOutgoingCall() {
        return getCallWithState(13);
    }

    public Call2 getWaitingForAccountCall() {
        return getCallWithState(12);
    }

    public Call2 getActiveCall() {
        return getCallWithState(3);
    }

    public Call2 getBackgroundCall() {
        return getCallWithState(8);
    }

    public Call2 getDisconnectingCall() {
        return getCallWithState(9);
    }

    public Call2 getDisconnectedCall() {
        return getCallWithState(10);
    }

    public Call2 getActiveOrBackgroundCall() {
        Call2 call = getActiveCall();
        return call != null ? call : getBackgroundCall();
    }

    /** The call the screen is about: ringing, then waiting for an account, connecting, dialing, active, ending, ended. */
    public Call2 getFirstCall() {
        Call2 call = getIncomingCall();
        for (int state : new int[] {12, 13, 6, 3, 9, 10}) {
            if (call == null) {
                call = getCallWithState(state);
            }
        }
        return call;
    }

    /** The calls that have not ended. */
    public int getCallCount() {
        int count = 0;
        for (Call2 call : calls) {
            if (call.getState() != 9 && call.getState() != 10) {
                count++;
            }
        }
        return count;
    }

    /** True when the active call can be merged with another into a conference. */
    public boolean canMerge() {
        Call2 call = getActiveCall();
        return call != null && (!call.telecomCall.getConferenceableCalls().isEmpty()
                || call.hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE));
    }

    /** The calls that have not ended besides the one the screen is about. */
    public int getSecondaryCallCount() {
        return Math.max(0, getCallCount() - 1);
    }

    public boolean hasLiveCall() {
        return getCallCount() > 0;
    }

    boolean hasOtherLiveCall(Call2 call) {
        for (Call2 other : calls) {
            if (other != call && callById.containsKey(other.id) && lastStates.containsKey(other.id)) {
                int state = lastStates.get(other.id);
                if (state == 3 || state == 6 || state == 8 || state == 13) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The call whose other side asks to turn it into a video call, if any. */
    public Call2 getVideoUpgradeRequestCall() {
        for (Call2 call : calls) {
            if (call.hasReceivedVideoUpgradeRequest()) {
                return call;
            }
        }
        return null;
    }

    /** Merges the active call with the held one (the contact card's merge button). */
    public void merge() {
        Call2 call = getActiveCall();
        if (call != null) {
            TelecomAdapter.getInstance().merge(call.id);
        }
    }

    /** Ends the held call (the contact card's secondary end button). */
    public void disconnectSecondaryCall() {
        Call2 call = getBackgroundCall();
        if (call != null) {
            call.disconnect();
        }
    }

    /** The user has answered the ringing call and its answer animation has yet to end. */
    public boolean isAnswer;
    /** The user (not the other side) put the call on hold. */
    public boolean isLocalHold;
    /** The ringing call was answered with video. */
    public boolean videoAnswer;

    public void setVideoAnswer(boolean videoAnswer) {
        this.videoAnswer = videoAnswer;
    }

    /** The card shows the call as a voice call, so it no longer counts as answered with video. */
    public void onVoiceCallShown() {
        videoAnswer = false;
    }
}
