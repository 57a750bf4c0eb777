package app.core.dialer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

/** Starting other apps' screens, and the device facts that decide whether one can be offered. */
public final class IntentLauncher {

    /** Told when the screen that set it goes away. */
    public interface DismissCallback {
        void onDismiss();
    }

    public static DismissCallback dismissCallback;

    private IntentLauncher() {}

    /** Starts the intent, or shows the error text when no app handles it. */
    public static void launch(Context context, Intent intent, int errorResId) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startActivityOrToast(Context context, Intent intent, int errorResId) {
        launch(context, intent, errorResId);
    }

    /** Views the uri (a contact, a web page) in the app that handles it; nothing when none does. */
    public static void launch(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("IntentLauncher", "no app views " + uri);
        }
    }

    public static void open(Context context, Uri uri) {
        launch(context, uri);
    }

    public static void openUri(Context context, Uri uri) {
        launch(context, uri);
    }

    /** Remembers that the user closed the interception tips, in the default preferences. */
    public static void setTipsClosed(Context context, boolean closed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("interception_tips_closed", closed).apply();
    }

    /** A new empty file in the cache folder, named for the time, with the mime type's extension. */
    public static File createImageFile(Context context, String mimeType) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        file.createNewFile();
        return file;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Whether some call-capable account can place video calls. */
    public static boolean isVideoCallingAvailable(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return false;
        }
        for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
            PhoneAccount account = telecomManager.getPhoneAccount(handle);
            if (account != null && account.hasCapabilities(PhoneAccount.CAPABILITY_VIDEO_CALLING)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the network data request (the composer's consent dialog) has been answered. */
    public static boolean isDataRequestAccepted(Context context) {
        android.content.res.Resources resources = context.getResources();
        return context.getSharedPreferences(resources.getString(com.ixlalor.dialer.R.string.network_config), 0)
                .getBoolean(resources.getString(com.ixlalor.dialer.R.string.network_permission_dialog_displayed), false);
    }
}
