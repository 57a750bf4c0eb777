package app.incall.latency;

/** When the in-call screen first showed a call (-1 until it does). */
public class CallTimer {
    public long shownTime = -1L;
    public boolean wasIncoming;
}
