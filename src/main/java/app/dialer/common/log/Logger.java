package app.dialer.common.log;

import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.util.IntentLauncher;
import app.dialer.core.log.DebugLog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.preference.PreferenceManager;

import java.util.List;
import java.util.Locale;

/**
 * Logging with the rules of DebugLog (a tag may be an object, as "this"), and the small helpers
 * that log lines use: personal data is redacted unless debug logging is on.
 */
public class Logger {

    public static void v(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.VERBOSE, tag, msg, args);
    }

    public static void verbose(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.VERBOSE, tag, msg, args);
    }

    public static void d(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.DEBUG, tag, msg, args);
    }

    public static void debugFor(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.DEBUG, tag, msg, args);
    }

    public static void logDebug(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.DEBUG, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.INFO, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.INFO, tag, msg, args);
    }

    public static void log(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.INFO, tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.WARN, tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.WARN, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        DebugLog.write(Log.ERROR, tag, msg, args);
    }

    public static boolean isEnabled() {
        return DebugLog.DEBUG;
    }

    /**
     * Personal data for a log line: shown as is while debug logging is on, otherwise
     * "Redacted-N-chars" (N the length), and "null" for null.
     */
    public static String redact(Object value) {
        if (value == null) {
            return "null";
        }
        String text = value.toString();
        return DebugLog.DEBUG ? text : "Redacted-" + text.length() + "-chars";
    }

    public static String format(Object value) {
        return redact(value);
    }

    public static String sanitize(Object value) {
        return redact(value);
    }

    public static String toLogString(Object value) {
        return redact(value);
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    public static Interpolator createCubicBezier(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static boolean isLayoutRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static String buttonIdToString(int buttonId) {
        return "button " + buttonId;
    }

    /** The name of a call state, as the call model numbers them. */
    public static String stateToString(int state) {
        switch (state) {
            case 0: return "INVALID";
            case 1: return "NEW";
            case 2: return "IDLE";
            case 3: return "ACTIVE";
            case 4: return "INCOMING";
            case 5: return "CALL_WAITING";
            case 6: return "DIALING";
            case 7: return "REDIALING";
            case 8: return "ONHOLD";
            case 9: return "DISCONNECTING";
            case 10: return "DISCONNECTED";
            case 11: return "CONFERENCED";
            case 12: return "SELECT_PHONE_ACCOUNT";
            case 13: return "CONNECTING";
            case 14: return "BLOCKED";
            case 15: return "PULLING";
            default: return "UNKNOWN";
        }
    }

    /** The first address's lines joined by ", ", or the given text when there is no address. */
    public static String formatAddresses(String current, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return current;
        }
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }

    public static Intent newSmsIntent(CharSequence number) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number == null ? "" : number.toString(), null));
    }

    public static Intent getSendSmsIntent(CharSequence number) {
        return newSmsIntent(number);
    }

    /** Adds the number to a new or an existing contact. */
    public static Intent newAddContactIntent(CharSequence number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        if (number != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number.toString());
        }
        return intent;
    }

    public static Intent toRecipientUri(CharSequence number) {
        return newAddContactIntent(number);
    }

    /** Creates a new contact, with the number when one is given. */
    public static Intent createAddContactIntent(CharSequence number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (number != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number.toString());
        }
        return intent;
    }

    public static Intent createAddContactIntent() {
        return createAddContactIntent(null);
    }

    /** Shows the content at the uri (an image) in a viewer app. */
    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void openImage(Context context, Uri uri) {
        openUri(context, uri);
    }

    public static void showImage(Context context, Uri uri) {
        openUri(context, uri);
    }

    /** Logs a user event of the voicemail screens. */
    public static void logEvent(Context context, ButtonEvent event) {
        DebugLog.write(Log.INFO, "Logger", "event " + event);
    }

    public static void logActivationAttempt() {
        DebugLog.write(Log.INFO, "Logger", "voicemail activation attempt");
    }

    public static void logPhoneAccount(Context context, PhoneAccountHandle handle) {
        DebugLog.write(Log.INFO, "Logger", "phone account " + (handle == null ? null : redact(handle.getId())));
    }

    /** Whether video calls can be placed. */
    public static boolean isEnabled(Context context) {
        return IntentLauncher.isVideoCallingAvailable(context);
    }

    /** The app's default preferences. */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean hasCameraPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** 1001 for a light theme, which wants dark status-bar icons; 0 otherwise. */
    public static int getThemeType(android.content.Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        return context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true) && value.data != 0 ? 1001 : 0;
    }

    /** The composer's image menu (mode 4): take a photo when there is a camera, pick an image. */
    public static java.util.ArrayList<app.capability.composer.ComposerItem> getSelections(Context context, int mode) {
        java.util.ArrayList<app.capability.composer.ComposerItem> items = new java.util.ArrayList<>();
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            items.add(new app.capability.composer.ComposerItem(1, context.getString(com.ixlalor.dialer.R.string.ec_take_photo)));
        }
        items.add(new app.capability.composer.ComposerItem(2, context.getString(com.ixlalor.dialer.R.string.ec_choose_image)));
        return items;
    }

    /** Switches the system's visual voicemail client for the account. */
    public static void setSystemVvmEnabled(Context context, PhoneAccountHandle handle, boolean enabled) {
        context.getSystemService(android.telephony.TelephonyManager.class).setVisualVoicemailEnabled(handle, enabled);
    }

    public static boolean isSystemVvmEnabled(Context context, PhoneAccountHandle handle) {
        return context.getSystemService(android.telephony.TelephonyManager.class).isVisualVoicemailEnabled(handle);
    }

    /** Whether activation waits until the user has accepted the carrier's terms: always. */
    public static boolean shouldCheckTos(Context context) {
        return true;
    }

    /** The visual voicemail status of the account. */
    public static app.base.vvm.impl.VvmStatus status(Context context, PhoneAccountHandle handle) {
        return new app.base.vvm.impl.VvmStatus(context, handle);
    }

    public static app.base.vvm.impl.VvmStatus getActivationState(Context context, PhoneAccountHandle handle) {
        return status(context, handle);
    }

    public static app.base.vvm.impl.VvmStatus getPrefs(Context context, PhoneAccountHandle handle) {
        return status(context, handle);
    }

    /** Holds the active data network for a sync; throws when there is none. */
    public static app.base.vvm.impl.sync.MergedContactSource connect(app.base.vvm.impl.ConnectionHelper helper,
            PhoneAccountHandle handle, app.base.vvm.impl.VvmStatus status) throws app.base.vvm.impl.sync.RttMessage {
        android.net.ConnectivityManager manager = helper.context.getSystemService(android.net.ConnectivityManager.class);
        android.net.Network network = manager.getActiveNetwork();
        if (network == null) {
            throw new app.base.vvm.impl.sync.RttMessage();
        }
        return new app.base.vvm.impl.sync.MergedContactSource(manager, network);
    }

    /** Stores a voicemail of the message store on this device and returns its uri. */
    public static Uri voicemailUri(Context context, app.base.vvm.impl.VoicemailEntry entry) {
        return new app.base.vvm.impl.sync.VoicemailSourceResolver(context).insert(entry);
    }

    /** Whether the camera permission was asked for before; the first ask is remembered from then on. */
    public static boolean isCameraPermissionRequested(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        boolean requested = preferences.getBoolean("camera_permission_requested", false);
        if (!requested) {
            preferences.edit().putBoolean("camera_permission_requested", true).apply();
        }
        return requested;
    }

    /** What the contact card says of a call's state: dialing, ringing, held, ending or ended (an active call shows its timer). */
    public static app.incall.primary.CallStateLabel getCallStateLabel(Context context, app.incall.screen.protocol.CallState callState) {
        int resId;
        switch (callState.state) {
            case 4:
                resId = com.ixlalor.dialer.R.string.incall_state_incoming;
                break;
            case 5:
                resId = com.ixlalor.dialer.R.string.incall_state_waiting;
                break;
            case 6:
                resId = com.ixlalor.dialer.R.string.incall_state_dialing;
                break;
            case 13:
                resId = com.ixlalor.dialer.R.string.incall_state_connecting;
                break;
            case 8:
                resId = com.ixlalor.dialer.R.string.notification_on_hold;
                break;
            case 9:
                resId = com.ixlalor.dialer.R.string.incall_state_ending;
                break;
            case 10:
                resId = com.ixlalor.dialer.R.string.incall_state_ended;
                break;
            case 3:
                resId = callState.isRemotelyHeld ? com.ixlalor.dialer.R.string.notification_on_hold : 0;
                break;
            default:
                resId = 0;
        }
        return new app.incall.primary.CallStateLabel(resId == 0 ? "" : context.getString(resId));
    }

    /** A video request is pending: sent (1) or received (3). */
    public static boolean isUpgradeRequest(int sessionModificationState) {
        return sessionModificationState == 1 || sessionModificationState == 3;
    }

    /** A video request ended without video: failed (2), timed out (4) or declined (5). */
    public static boolean isDowngradeState(int sessionModificationState) {
        return sessionModificationState == 2 || sessionModificationState == 4 || sessionModificationState == 5;
    }
}
