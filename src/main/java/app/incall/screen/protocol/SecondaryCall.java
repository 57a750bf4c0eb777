package app.incall.screen.protocol;

/** The held or waiting call that the in-call screen shows under the primary one. */
public class SecondaryCall {
    public final boolean visible;
    public final String name;
    public final String number;

    public SecondaryCall(boolean visible, String name, String number) {
        this.visible = visible;
        this.name = name;
        this.number = number;
    }

    @Override
    public String toString() {
        return "SecondaryCall{visible=" + visible + "}";
    }
}
