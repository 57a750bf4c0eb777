package app.res.drawable3.util;

import android.app.ActivityThread;
import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.List;

/**
 * Device, system-property and SIM facts. Vendor features are read as boolean system properties
 * named by the feature ("OP_FEATURE_..."), so a device or a test turns one on by setting it.
 */
public final class CarrierUtils {

    private CarrierUtils() {}

    public static String getSystemProperty(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static String getSystemProperty(String key) {
        return SystemProperties.get(key);
    }

    public static String getProperty(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static boolean getBooleanProperty(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public static boolean isFeatureSupported(String feature) {
        return SystemProperties.getBoolean(feature, false);
    }

    public static boolean hasFeature(String feature) {
        return isFeatureSupported(feature);
    }

    public static String getDeviceName() {
        return SystemProperties.get("ro.product.device", "");
    }

    public static String booleanToString(boolean value) {
        return value ? "1" : "0";
    }

    public static String toSwitchState(boolean enabled) {
        return booleanToString(enabled);
    }

    /** Whether two strings are equal, ignoring case when asked; two empty strings are equal. */
    public static boolean isEqual(CharSequence a, CharSequence b, boolean ignoreCase) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return TextUtils.isEmpty(a) && TextUtils.isEmpty(b);
        }
        return ignoreCase ? a.toString().equalsIgnoreCase(b.toString()) : TextUtils.equals(a, b);
    }

    /** A SIP address or other URI rather than a dialable number. */
    public static boolean isUriNumber(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    /** Whether the vendor's extended telephony service is present on this device. */
    public static boolean isSupported() {
        return getService("extphone") != null;
    }

    private static Context appContext() {
        return ActivityThread.currentApplication();
    }

    public static TelephonyManager getTelephonyManager() {
        return appContext().getSystemService(TelephonyManager.class);
    }

    public static TelephonyManager getInstance() {
        return getTelephonyManager();
    }

    public static boolean isMultiSimDevice() {
        return getTelephonyManager().getPhoneCount() > 1;
    }

    public static boolean isMultiSimEnabled() {
        return getTelephonyManager().getActiveModemCount() > 1;
    }

    public static boolean isSimInserted(int slot) {
        int state = getTelephonyManager().getSimState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isSimReady(int slot) {
        return getTelephonyManager().getSimState(slot) == TelephonyManager.SIM_STATE_READY;
    }

    public static String getSimOperator(TelephonyManager tm, int subId) {
        return SubscriptionManager.isValidSubscriptionId(subId)
                ? tm.createForSubscriptionId(subId).getSimOperator() : tm.getSimOperator();
    }

    public static String getSimOperator(TelephonyManager tm, PhoneAccountHandle handle) {
        TelephonyManager forAccount = handle == null ? null : tm.createForPhoneAccountHandle(handle);
        return (forAccount != null ? forAccount : tm).getSimOperator();
    }

    public static List<PhoneAccountHandle> getPhoneAccounts(TelecomManager telecomManager, String scheme) {
        return telecomManager.getPhoneAccountsSupportingScheme(scheme);
    }

    public static boolean isTelecomAvailable(TelecomManager telecomManager) {
        return telecomManager.getDefaultDialerPackage() != null;
    }

    /** Wi-Fi calling is available on the default subscription. */
    public static boolean isValdeNixEnabled() {
        return getTelephonyManager().isWifiCallingAvailable();
    }

    public static boolean isUssValdeNix() {
        return isFeatureSupported("OP_FEATURE_USS") && isValdeNixEnabled();
    }

    public static int getConfigInt(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "integer", "android");
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    /** A text toast (Android 11+) is drawn by the system and has none: its flags are then set on a spare. */
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        WindowManager.LayoutParams params = toast.getWindowParams();
        return params != null ? params : new WindowManager.LayoutParams();
    }

    /** The T-Mobile (UST) build, whose carrier supports RTT over 3G and holding an incoming video call. */
    public static boolean isCarrierSupported() {
        return app.dialer.cache.DialerDataCache.isUstMode;
    }

    /** The Verizon (USV) build, whose carrier restricts RTT and video to its own rules. */
    public static boolean isCarrierRestricted() {
        return app.dialer.cache.DialerDataCache.isUsvMode;
    }
}
