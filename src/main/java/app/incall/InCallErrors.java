package app.incall;

import app.dialer.common.log.Logger;

/** Logs the in-call states that should not happen. */
public final class InCallErrors {
    private InCallErrors() {}

    public static void logMissingCallList() {
        Logger.e("InCallErrors", "the call list is gone: the in-call service is not bound");
    }
}
