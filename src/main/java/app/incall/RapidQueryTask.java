package app.incall;

import app.incall.oneplus.BackgroundTask;

import com.android.incallui.InCallActivity;

/** Looks the dialled number up off the main thread, then shows it at once on the in-call screen. */
public class RapidQueryTask extends BackgroundTask {
    private final InCallActivity activity;
    private final String number;

    public RapidQueryTask(InCallActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void doInBackground() {
        InCallActivity.runQueryContactsInfo(activity, number);
    }

    @Override
    public void onPostExecute() {
        InCallActivity.runShowRapidDisplay(activity);
    }
}
