package app.incall;

/** Told when the in-call dialpad is shown or hidden. */
public interface DialpadListener {
    void onDialpadVisibilityChanged(boolean shown);
}
