package app.dialer.core.log;

import app.hiddenapi.PanicFlags;

import android.util.Log;

/**
 * Logging for the whole app. Debug and verbose lines are written only while DEBUG is on (the
 * panic property, read once); info, warnings and errors always are. A tag may be any object:
 * other than a string, its class name is used. A message with arguments is a format string; a
 * Throwable as the last argument is logged with its stack.
 */
public class DebugLog {

    public static boolean DEBUG = PanicFlags.assertPanic;

    public static boolean debugEnabled = DEBUG;

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static void v(Object tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void verbose(Object tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void d(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logInfo(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logf(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logFormatted(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void logError(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    /** Logs a bare event name, as "Class.method". */
    public static void info(String name) {
        write(Log.INFO, name, "");
    }

    public static void log(String name) {
        write(Log.INFO, name, "");
    }

    /** Marks entry into a method or block, named "Class.method". */
    public static void enterBlock(String name) {
        write(Log.DEBUG, name, "enter");
    }

    public static void enter(String name) {
        write(Log.DEBUG, name, "enter");
    }

    public static void trace(String name) {
        write(Log.VERBOSE, name, "trace");
    }

    static String tagOf(Object tag) {
        return tag == null ? "null" : tag instanceof CharSequence ? tag.toString() : tag.getClass().getSimpleName();
    }

    public static void write(int priority, Object tag, Object msg, Object... args) {
        if (priority < Log.INFO && !DEBUG) {
            return;
        }
        String text = String.valueOf(msg);
        Throwable error = null;
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            if (text.indexOf('%') >= 0) {
                try {
                    text = String.format(text, args);
                } catch (java.util.IllegalFormatException e) {
                    // A '%' that is not a format: the text stays as written.
                }
            }
        }
        if (error != null) {
            text = text + '\n' + Log.getStackTraceString(error);
        }
        Log.println(priority, tagOf(tag), text);
    }
}
