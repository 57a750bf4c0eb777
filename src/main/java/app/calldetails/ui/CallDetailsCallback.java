package app.calldetails.ui;

/** Called back by the call details list; the screen passes none yet. */
public interface CallDetailsCallback {
}
