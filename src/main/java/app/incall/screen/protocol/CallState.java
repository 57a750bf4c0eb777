/*
 * Plain holder of the state shown for the primary call, filled field by field by its users.
 */
package app.incall.screen.protocol;

import app.dialer.incall.call.Call2;

/** The primary call's state as the in-call screen shows it (Call2 state numbers: 3 active, 4 incoming, 8 held ...). */
public class CallState {
    public Call2 call;
    public Call2 secondaryCall;
    public int state;
    public int sessionModificationState;
    public long connectTimeMillis;
    public String connectionLabel;
    public boolean isWifi;
    public boolean isHd;
    public boolean isHdPlus;
    public boolean isAttemptingHd;
    public boolean isRemotelyHeld;
    public boolean hideCallingVia;
    public boolean manageConferenceVisible;

    /**
     * Returns a fresh holder: null calls, state 0, zero times, null label and all flags false.
     */
    public static CallState empty() {
        return new CallState();
    }

    public boolean isManageConferenceVisible() {
        return manageConferenceVisible;
    }

    @Override
    public String toString() {
        // Prints only the two state numbers, not calls or flags.
        return "CallState{state=" + state + ", sessionModificationState=" + sessionModificationState + "}";
    }
}
