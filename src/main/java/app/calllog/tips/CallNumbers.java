package app.calllog.tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.preference.PreferenceManager;

import app.core.main.data.DataSource;

import com.google.common.collect.ImmutableList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Facts about calls and their numbers, and the highlighting of a search in a result. */
public final class CallNumbers {

    private CallNumbers() {}

    /** The data sources of the app, in the order they are given. */
    public static ImmutableList<DataSource> create(DataSource... sources) {
        return ImmutableList.copyOf(sources);
    }

    /** The number (or address) that the call is to or from; null without one. */
    public static String getNumber(Call call) {
        Uri handle = call == null || call.getDetails() == null ? null : call.getDetails().getHandle();
        return handle == null ? null : handle.getSchemeSpecificPart();
    }

    /** Whether the user turned on real-time text for calls. */
    public static boolean isRttSettingOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.RTT_CALLING_MODE, 0) != 0;
    }

    public static boolean isRttSupported(Context context) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        return telephonyManager != null && telephonyManager.isRttSupported();
    }

    public static boolean isRttEnabled(Context context) {
        return isRttSettingOn(context);
    }

    public static boolean isRttAvailable(Context context) {
        return isRttSupported(context);
    }

    /** The interception tips are offered until the user closes them. */
    public static boolean isTipsAvailable(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("interception_tips_closed", false);
    }

    /** The name with each place that the query matches, ignoring case, in the accent colour. */
    public static CharSequence highlightName(String query, String name, Context context) {
        return highlight(query, name, context);
    }

    public static CharSequence highlightSnippet(String query, String snippet, Context context) {
        return highlight(query, snippet, context);
    }

    private static CharSequence highlight(String query, String text, Context context) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(text)) {
            return text;
        }
        TypedArray attrs = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color = attrs.getColor(0, 0xFF2196F3);
        attrs.recycle();
        SpannableString result = new SpannableString(text);
        Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        while (matcher.find()) {
            result.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /** RTT can't be used here: the phone or its network does not support it. */
    public static boolean isRttRestricted(Context context) {
        return !isRttAvailable(context);
    }

    /** A voice call may switch to RTT: the phone supports RTT and the user turned it on. */
    public static boolean isRttSwitchEnabled(Context context) {
        return isRttSupported(context) && isRttSettingOn(context);
    }
}
