package app.feature;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import com.ixlalor.superyellowpage.OPYuloreUtil;

/**
 * The dialer's switches, kept as 0/1 integers in the system settings so the in-call, intercept
 * and caller-ID parts read the same values.
 */
public final class FeatureFlags {

    /** Caller identification of strangers, the main switch. */
    static final String STRANGER_RECOGNIZE_ON = "op_stranger_recognize_on";
    /** Identification through the network, under the main switch. */
    static final String NETWORK_RECOGNIZE_ON = "op_network_recognize_on";
    /** Blocking of numbers tagged with chosen types. */
    static final String INTERCEPT_SPECIFIED_TYPE = "op_intercept_specified_type_number";
    /** The launcher screen's confirmation was answered. */
    static final String CONFIRMED = "op_dialer_confirmed";
    /** The answer is kept ("do not ask again"). */
    static final String REMEMBER_CHOICE = "op_dialer_remember_choice";

    /** Slide-up answering is the default on this device's project, or in its region; neither here. */
    public static boolean slideAnswerByProject;
    public static boolean slideAnswerByRegion;

    public FeatureFlags() {}

    private static ContentResolver resolver() {
        return ActivityThread.currentApplication().getContentResolver();
    }

    /** Whether the setting holds 1; an unset setting reads as the default. */
    public static boolean getFlag(String key, int def) {
        return Settings.System.getInt(resolver(), key, def) == 1;
    }

    public static boolean getBoolean(String key, int def) {
        return getFlag(key, def);
    }

    /** Stores the value; false when it could not be written. */
    public static boolean setFlag(String key, int value) {
        return Settings.System.putInt(resolver(), key, value);
    }

    public static boolean putInt(String key, int value) {
        return setFlag(key, value);
    }

    public static boolean putSettingInt(String key, int value) {
        return setFlag(key, value);
    }

    public static boolean setInt(String key, int value) {
        return setFlag(key, value);
    }

    public static boolean isStrangerRecognizeOn() {
        return getFlag(STRANGER_RECOGNIZE_ON, 0);
    }

    /** Through the yellow pages' own switch, so that its cached state follows. */
    public static boolean setStrangerRecognizeOn(boolean on) {
        return OPYuloreUtil.setStrangerRecognizeOn(resolver(), on);
    }

    /** Yellow-page entries in the dialpad search come with the caller identification. */
    public static boolean isT9Enabled() {
        return isStrangerRecognizeOn();
    }

    public static boolean isFeatureEnabled() {
        return isStrangerRecognizeOn();
    }

    public static boolean setFeatureEnabled(boolean on) {
        return setStrangerRecognizeOn(on);
    }

    public static boolean isStrangerRecognitionEnabled() {
        return isStrangerRecognizeOn();
    }

    public static boolean setStrangerRecognitionEnabled(boolean on) {
        return setStrangerRecognizeOn(on);
    }

    public static boolean setCallerIdEnabled(boolean on) {
        return setStrangerRecognizeOn(on);
    }

    public static boolean setSubFeatureEnabled(boolean on) {
        return setFlag(NETWORK_RECOGNIZE_ON, on ? 1 : 0);
    }

    public static boolean setCallerIdDisplayEnabled(boolean on) {
        return setSubFeatureEnabled(on);
    }

    public static boolean setBlockTaggedEnabled(boolean on) {
        return setFlag(INTERCEPT_SPECIFIED_TYPE, on ? 1 : 0);
    }

    public static boolean setConfirmed(boolean confirmed) {
        return setFlag(CONFIRMED, confirmed ? 1 : 0);
    }

    public static boolean setRememberChoice(boolean remember) {
        return setFlag(REMEMBER_CHOICE, remember ? 1 : 0);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
