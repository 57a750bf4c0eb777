/*
 * Decides whether reporting is enabled and sends report data. isEnabled combines a ROM check, a
 * per-user serial check cached for the life of the process, and a system opt-in setting. The two
 * sendImmediately helpers post work to a background thread, check isEnabled again there, and pass
 * the data to MdmReporter. sendDialSource does the same work on the caller's thread.
 */
package app.mdm.report;

import app.core.AppContextHolder;
import app.dialer.common.concurrent.ThreadUtils;
import app.feature.RomUtils;
import compat.oneplus.UserHandleCompat;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;

import java.util.LinkedHashMap;

/**
 * Helper class send MDM data.
 */
public class MdmUtils {
	/**
	 * Null until hasUserSerial first runs, then holds that result for the rest of the process.
	 */
	public static Boolean cachedSerialCheck;
	
	/**
	 * Requires the vendor ROM, no non-zero user serial, and the opt-in setting equal
	 * to 1. Any exception or error counts as disabled.
	 */
	public static boolean isEnabled(Context context) {
        try {
            // Evaluation short-circuits, so the serial check and the settings read happen only on
            // a supported ROM.
            return RomUtils.isSupportedRom() && !MdmUtils.hasUserSerial(context)
                    && Settings.System.getInt(context.getContentResolver(), "oem_join_user_plan_settings",
                            UserHandleCompat.systemUserId) == 1;
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }
	
	public static boolean hasUserSerial(Context context) {
        if (MdmUtils.cachedSerialCheck == null) {
            boolean findSerial = false;
            // On the device model named here the serial lookup is skipped and the result is false.
            if (!"Nexus 10".equals(Build.MODEL)) {
                UserHandle userHandle = android.os.Process.myUserHandle();
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                // The system user's serial is 0, so running in any other user gives true and makes
                // isEnabled return false.
                if (userManager != null && 0 != userManager.getSerialNumberForUser(userHandle)) {
                	findSerial = true;
                }
            }
            cachedSerialCheck = findSerial;
        }
        return cachedSerialCheck;
    }
	
	 /**
     * Number source when dialing.
     */
    public static void sendDialSource(Context context, int source) {
        // Runs on the calling thread, including the reflective preserve call.
        if (MdmUtils.isEnabled(context)) {
            if (MdmReporter.getInstance() != null) {
                MdmReporter.getInstance().reportValue("phone.dial", "source", String.valueOf(source));
                Log.d("MDMUtils", "dial way " + source);
            }
        }
    }

    public static void sendImmediately(final String event, final String label, final String value) {
        // isEnabled is checked when the task runs, not when it is posted, so a setting change in
        // between takes effect.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (MdmUtils.isEnabled(AppContextHolder.getAppContext())) {
                    if (MdmReporter.getInstance() != null) {
                        MdmReporter.getInstance().reportValue(event, label, value);
                        Log.i("MDMUtils", "sendImmediatelyReport() - event: " + event + ", label: " + label + ", value: " + value);
                    }
                }
            }
        });
    }

    /**
     * The map is captured by reference and read later on the background thread, so callers must
     * not change it after passing it in.
     */
    public static void sendImmediatelyMap(final String event, final LinkedHashMap<String, String> mdmData) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (MdmUtils.isEnabled(AppContextHolder.getAppContext())) {
                    if (MdmReporter.getInstance() != null) {
                        MdmReporter.getInstance().report(event, mdmData);
                        Log.i("MDMUtils", "sendImmediatelyReport() - event: " + event + ", mdmData: " + mdmData);
                    }
                }
            }
        });
    }
	
}
