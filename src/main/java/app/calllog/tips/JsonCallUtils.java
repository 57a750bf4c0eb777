package app.calllog.tips;

/** Whether a call mode that blocks choosing a SIM per call is on; no such mode runs on this host. */
public final class JsonCallUtils {
    private JsonCallUtils() {
    }

    public static boolean isJsonCall() {
        return false;
    }
}
