/*
 * Static checks that throw unchecked exceptions. The thread checks compare loopers. The state,
 * argument and non-null checks take an optional message that is formatted only when a check fails.
 */
package app.core.dialer.common;

import android.os.Looper;

/** Checks that fail fast: arguments, state, non-null values and the thread a method runs on. */
public final class Preconditions {

    private Preconditions() {}

    /** Throws unless called on the main thread. */
    public static void check() {
        // Looper.myLooper is null on a thread without a looper, so such a thread fails this check
        // and passes assertBackgroundThread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }

    /** Throws unless called on the main thread. */
    public static void checkState() {
        // Unlike the boolean overload, the no-argument checkState is a main-thread check.
        check();
    }

    /** Throws when called on the main thread. */
    public static void assertBackgroundThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }

    public static void checkState(boolean expression) {
        // A null message gives an exception whose message is null.
        checkState(expression, null);
    }

    public static void checkState(boolean expression, String message, Object... args) {
        if (!expression) {
            throw new IllegalStateException(format(message, args));
        }
    }

    public static void checkArgument(boolean expression) {
        checkArgument(expression, null);
    }

    public static void checkArgument(boolean expression, String message, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(format(message, args));
        }
    }

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, null);
    }

    public static <T> T checkNotNull(T reference, String message, Object... args) {
        if (reference == null) {
            throw new NullPointerException(format(message, args));
        }
        // Returns the reference so it can be checked inline, as in this.x = checkNotNull(x).
        return reference;
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return null;
        }
        // Without arguments the message is used verbatim, so a "%" in it is harmless; with
        // arguments, for example ("id %d", 5), the message becomes "id 5".
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
