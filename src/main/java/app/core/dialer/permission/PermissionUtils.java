package app.core.dialer.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission checks for the dialer's features. */
public final class PermissionUtils {

    /**
     * What the main screens need: contacts, phone and call log. Contacts first: the contacts tab
     * announces only the first permission of a granted request, and its list waits for that one.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE};

    public static final String[] requiredPermissions = REQUIRED_PERMISSIONS;

    /** What recording a call needs. */
    public static final String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    private PermissionUtils() {}

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return getMissingPermissions(context, permissions).length == 0;
    }

    /** Read and write access to the call log. */
    public static boolean hasPermissions(Context context) {
        return hasPermissions(context, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    public static boolean hasContactPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasContactsPermission(Context context) {
        return hasContactPermission(context);
    }

    public static boolean hasContactsPermissions(Context context) {
        return hasContactPermission(context);
    }

    public static boolean hasCallLogPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CALL_LOG);
    }

    public static boolean hasPhonePermission(Context context) {
        return hasPermission(context, Manifest.permission.CALL_PHONE);
    }

    public static boolean hasPhonePermissions(Context context) {
        return hasPhonePermission(context);
    }

    /** The permissions of the list that are not granted, in order. */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return getMissingPermissions(context, permissions);
    }

    /** Whether a permission request's results grant everything asked (an empty result does not). */
    public static boolean allGranted(String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(String[] permissions, int[] grantResults) {
        return allGranted(permissions, grantResults);
    }

    public static boolean verifyPermissions(String[] permissions, int[] grantResults) {
        return allGranted(permissions, grantResults);
    }

    public static boolean isDefaultDialer(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /** Opens the app's settings page, where the permission can be turned on. */
    public static void openPermissionSettings(Context context, String permission) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Listens for the app's broadcast that the permission was granted (its action is the name). */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String permission) {
        context.registerReceiver(receiver, new IntentFilter(permission), Context.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * After a refusal: says that a required permission is missing and offers the settings page
     * where it is turned on; cancelling runs onCancel.
     */
    public static void showMissingPermission(Context context, String[] permissions, DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.missing_required_permission)
                .setPositiveButton(R.string.permission_single_turn_on,
                        (dialog, which) -> openPermissionSettings(context, permissions.length > 0 ? permissions[0] : null))
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    public static void requestPermissionsOrWarn(Context context, String[] permissions, DialogInterface.OnClickListener onCancel) {
        showMissingPermission(context, permissions, onCancel);
    }

    public static void requestMissingPermissions(Context context, String[] permissions, DialogInterface.OnClickListener onCancel) {
        showMissingPermission(context, permissions, onCancel);
    }

    /** Tells the app's screens that the permission was granted: the broadcast that registerReceiver listens for. */
    public static void notifyPermissionGranted(Context context, String permission) {
        context.sendBroadcast(new Intent(permission).setPackage(context.getPackageName()));
    }

    /** Tells the user that video calls need the camera permission, once it was refused. */
    public static void showCameraPermissionToast(Context context) {
        android.widget.Toast.makeText(context, com.ixlalor.dialer.R.string.camera_permission_needed,
                android.widget.Toast.LENGTH_LONG).show();
    }
}
