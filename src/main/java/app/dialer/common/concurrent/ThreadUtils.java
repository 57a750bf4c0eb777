package app.dialer.common.concurrent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.Locale;

/** The main thread's handler, background work, and lookups up the fragment tree. */
public final class ThreadUtils {

    private static Handler mainHandler;

    private ThreadUtils() {}

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler();
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void postDelayedOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    /** The nearest parent fragment, or else the activity, that is a T; null when none is. */
    @SuppressWarnings("unchecked")
    public static <T> T findParent(Fragment fragment, Class<T> type) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) {
                return (T) parent;
            }
        }
        Activity activity = fragment.getActivity();
        return type.isInstance(activity) ? (T) activity : null;
    }

    public static <T> T findListener(Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T findParentRequired(Fragment fragment, Class<T> type) {
        T parent = findParent(fragment, type);
        if (parent == null) {
            throw new IllegalStateException(fragment.getClass().getSimpleName() + " must be added to a parent that implements " + type.getSimpleName());
        }
        return parent;
    }

    public static <T> T getFactory(Fragment fragment, Class<T> type) {
        return findParentRequired(fragment, type);
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        context.getSystemService(InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The bitmap scaled to the size, or null for a null bitmap. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void copyText(Context context, CharSequence label, CharSequence text, boolean showToast) {
        if (text == null) {
            return;
        }
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(label == null ? "" : label, text));
        if (showToast) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Records that number blocking goes through the system's blocked-number provider. */
    public static void setBlockNumbersEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("migratedToNewBlocking", enabled).apply();
    }

    /** The label of the phone account, or null when it is unknown. */
    public static String getAccountLabel(Context context, PhoneAccountHandle handle) {
        PhoneAccount account = handle == null ? null : context.getSystemService(TelecomManager.class).getPhoneAccount(handle);
        return account == null || account.getLabel() == null ? null : account.getLabel().toString();
    }

    /** "WIFI" or "MOBILE" for the active network, "NONE" without one. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return "NONE";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WIFI" : "MOBILE";
    }

    /** Opens the settings page of the video calling app, where a disabled app is turned on. */
    public static void openAppPage(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", "com.google.android.apps.tachyon", null)));
    }

    /** The app's remote config; none is served here, so each key reads its default. */
    public static android.content.SharedPreferences getConfigProvider(Context context) {
        return context.getSharedPreferences("config_provider", Context.MODE_PRIVATE);
    }

    /** Starts a video call to the number in the video calling app, when that app can be used. */
    public static void launchDuo(Activity activity, app.telecom.duo.Token token, String number) {
        if (((app.core.dialer.duo.tag.TagProviderImpl) token).isAvailable(activity)) {
            startDuoCall(activity, number);
        }
    }

    /** Asks the video calling app to call the number; without the app, says it is not available. */
    public static void startDuoCall(Activity activity, String number) {
        Intent intent = new Intent("com.google.android.apps.tachyon.action.CALL",
                Uri.fromParts("tel", number, null)).setPackage("com.google.android.apps.tachyon");
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, com.ixlalor.dialer.R.string.activity_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /** A fragment's screen work needs its activity: fails at once when it has none. */
    public static void ensureActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("no activity");
        }
    }
}
