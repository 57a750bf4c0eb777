package app.incall.oneplus;

import android.app.Activity;

/** Which screen shows a call-end dialog now, so that one dialog at a time holds the in-call screen. */
public final class CallDialogTracker {
    private static final CallDialogTracker instance = new CallDialogTracker();
    private Activity showing;

    public static CallDialogTracker getInstance() {
        return instance;
    }

    public void onDialogShown(Activity activity) {
        showing = activity;
    }

    public void onDialogDismissed(Activity activity) {
        if (showing == activity) {
            showing = null;
        }
    }

    public boolean isDialogShowing() {
        return showing != null;
    }
}
