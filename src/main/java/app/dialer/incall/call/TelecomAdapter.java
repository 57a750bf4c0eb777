/*
 * Keeps one shared adapter whose InCallService is set from outside, and turns screen requests into
 * Telecom calls, either on that service or on a call found by id in CallManager. A request does
 * nothing while no service is set or when the id names no tracked call.
 */
package app.dialer.incall.call;

import android.telecom.Call;
import android.telecom.InCallService;

import java.util.List;

/** Sends the in-call screen's requests to Telecom through the bound InCallService. */
public class TelecomAdapter {
    private static final TelecomAdapter instance = new TelecomAdapter();

    /**
     * While this is null, mute and setAudioRoute do nothing.
     */
    public InCallService inCallService;

    public static TelecomAdapter getInstance() {
        return instance;
    }

    public void setInCallService(InCallService inCallService) {
        this.inCallService = inCallService;
    }

    public void mute(boolean muted) {
        if (inCallService != null) {
            inCallService.setMuted(muted);
        }
    }

    public void setAudioRoute(int route) {
        if (inCallService != null) {
            inCallService.setAudioRoute(route);
        }
    }

    /** Sends (true) or drops (false) the digits that wait behind a pause or wait character. */
    public void continuePostDial(String callId, boolean proceed) {
        Call2 call = CallManager.instance.getCallById(callId);
        if (call != null) {
            call.telecomCall.postDialContinue(proceed);
        }
    }

    public void merge(String callId) {
        Call2 call = CallManager.instance.getCallById(callId);
        if (call == null) {
            return;
        }
        // Tries the same two ways as CallManager.canMerge, in the same order: it first conferences
        // with the first call Telecom offers, and otherwise merges the existing conference; when
        // neither applies, nothing happens.
        List<Call> conferenceable = call.telecomCall.getConferenceableCalls();
        if (!conferenceable.isEmpty()) {
            call.telecomCall.conference(conferenceable.get(0));
        } else if (call.hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE)) {
            call.telecomCall.mergeConference();
        }
    }

    public void swap(String callId) {
        Call2 call = CallManager.instance.getCallById(callId);
        // Swaps only when the call reports the swap capability; otherwise the request is dropped.
        if (call != null && call.hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE)) {
            call.telecomCall.swapConference();
        }
    }
}
