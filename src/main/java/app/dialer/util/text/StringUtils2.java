package app.dialer.util.text;

import android.telephony.SubscriptionInfo;
import android.text.TextUtils;
import android.util.Log;

/** Building log lines and SQL fragments from parts, and matching SIM ids. */
public final class StringUtils2 {

    private StringUtils2() {}

    /** A builder holding the parts in order (null parts as "null"). */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder builder(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder builderOf(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder buildMessage(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder startBuilder(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder create(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder newStringBuilder(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder joinToBuilder(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder concatToBuilder(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder builderWithBoolean(String prefix, boolean value, String suffix) {
        return newBuilder(prefix, value, suffix);
    }

    public static StringBuilder builderWithInt(String prefix, int value, String suffix) {
        return newBuilder(prefix, value, suffix);
    }

    public static String concat(Object... parts) {
        return newBuilder(parts).toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String format(String prefix, boolean value) {
        return prefix + value;
    }

    /** Appends the parts to the builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendAndBuild(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    /** The text with the suffix added, unless it already ends with it. */
    public static String appendSuffix(String text, String suffix) {
        if (text == null) {
            return suffix;
        }
        return text.endsWith(suffix) ? text : text + suffix;
    }

    /** Logs, at debug level under the tag, the message followed by the value. */
    public static void appendAndLog(CharSequence message, Object value, String tag) {
        Log.d(tag, message.toString() + value);
    }

    public static void log(CharSequence message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logInt(CharSequence message, int value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logBoolean(CharSequence message, boolean value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logFlag(CharSequence message, boolean value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logValue(CharSequence message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logWithValue(CharSequence message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    /** Logs, at error level, the message followed by the exception. */
    public static void logException(Throwable e, CharSequence message, String tag) {
        Log.e(tag, message.toString() + e);
    }

    /**
     * Moves from start towards end by the fraction, never past the limit: the result stays at or
     * below it when start lies below it, at or above it otherwise.
     */
    public static float interpolate(float start, float end, float fraction, float limit) {
        float value = start + (end - start) * fraction;
        return start <= limit ? Math.min(value, limit) : Math.max(value, limit);
    }

    /** Whether a SIM's ICC id and an account id (upper case) name the same card. */
    public static boolean matchesIccId(SubscriptionInfo info, String id) {
        String iccId = info == null ? null : info.getIccId();
        if (TextUtils.isEmpty(iccId) || TextUtils.isEmpty(id)) {
            return false;
        }
        iccId = iccId.toUpperCase();
        return id.startsWith(iccId) || iccId.startsWith(id);
    }

    public static boolean matchesSubscription(SubscriptionInfo info, String id) {
        return matchesIccId(info, id);
    }

    public static boolean isSameSubscription(SubscriptionInfo info, String id) {
        return matchesIccId(info, id);
    }
}
