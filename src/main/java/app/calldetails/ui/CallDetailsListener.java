package app.calldetails.ui;

/** Told about the call details list's actions; the screen passes none yet. */
public interface CallDetailsListener {
}
