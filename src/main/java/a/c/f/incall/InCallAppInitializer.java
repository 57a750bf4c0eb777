package a.c.f.incall;

import app.countrycode.CountryCodeSuggestReceiver;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.CallUpdateListener;
import app.dialer.incall.call.Call2;
import app.drivingmode.ui.DrivingModePresenter;

import android.content.Context;
import android.os.UserManager;
import android.util.Log;

import java.util.List;

/**
 * Must be constructed before InCallManager is first used, because InCallManager reads
 * getAppContext in its constructor.
 */
public class InCallAppInitializer {
    public static Context appContext = null;
    public static boolean userUnlocked = true;

    public InCallAppInitializer(Context context) {
        // Set before InCallManager.getInstance below, which reads it through getAppContext.
        appContext = context.getApplicationContext();
        Log.i("OPInCallApp", "init");
        DrivingModePresenter.getInstance().init(appContext);
        InCallManager.instance.readGestureSettings();
        // The unlock query runs only while the flag is true. Once a check returns false, it stays
        // false for the rest of the process.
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
        // Thrown when no InCallAppInitializer has been constructed in this process yet.
        throw new IllegalStateException("OPInCallApp has not been initialized yet!");
    }

    public static void notifyCallStateChanged() {
        Call2 primary = CallManager.instance.getIncomingCall();
        if (primary != null) {
            CallManager.instance.refresh();
            List<String> numbers = primary.getNumbers();
            // Listeners are told only when the incoming call has at least one number.
            if (numbers != null && numbers.size() > 0) {
                for (CallUpdateListener listener : (List<CallUpdateListener>) (List) primary.listeners) {
                    listener.onCallUpdated(primary);
                }
            }
        }
    }
}
