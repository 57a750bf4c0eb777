package app.base.vvm.impl.sync;

/** Thrown when no data network can be had for a sync. */
public class RttMessage extends Exception {
    public RttMessage() {
        super("no network");
    }
}
