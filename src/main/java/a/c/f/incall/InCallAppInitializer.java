/*
 * Holds the application context in a static field set by the constructor, which must run before
 * anything calls getAppContext. While constructing, it sets up driving mode, loads the gesture
 * notification settings and, for an unlocked user, migrates used country codes.
 */
package a.c.f.incall;

import app.countrycode.CountryCodeSuggestReceiver;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.Call2;
import app.drivingmode.ui.DrivingModePresenter;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

public class InCallAppInitializer {
    public static Context appContext = null;
    /**
     * Starts true and is re-queried only while true, so once a locked user is seen it stays false
     * for the rest of the process.
     */
    public static boolean userUnlocked = true;

    public InCallAppInitializer(Context context) {
        appContext = context.getApplicationContext();
        Log.i("OPInCallApp", "init");
        DrivingModePresenter.getInstance().init(appContext);
        // Runs after appContext is set because getInstance may construct InCallManager, whose
        // constructor calls getAppContext.
        InCallManager.getInstance().readGestureSettings();
        if (userUnlocked) {
            userUnlocked = getAppContext().getSystemService(UserManager.class).isUserUnlocked();
        }
        if (userUnlocked) {
            CountryCodeSuggestReceiver.migrateUsedCountryCodes(appContext);
        }
    }

    public static Context getAppContext() {
        Context context = appContext;
        if (context != null) {
            return context;
        }
        // Throws rather than returning null, so InCallManager.getInstance fails the same way if
        // called too early.
        throw new IllegalStateException("OPInCallApp has not been initialized yet!");
    }

    public static void notifyCallStateChanged() {
        // Only the incoming call is considered; with none, nothing happens.
        Call2 primary = CallManager.instance.getIncomingCall();
        if (primary != null) {
            // Listeners are told only when the incoming call has a number.
            if (!TextUtils.isEmpty(primary.getNumber())) {
                primary.refreshState();
            }
        }
    }
}
