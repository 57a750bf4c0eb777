package app.incall.primary;

/** The words the contact card shows for a call's state. */
public class CallStateLabel {
    public final CharSequence label;

    public CallStateLabel(CharSequence label) {
        this.label = label;
    }
}
