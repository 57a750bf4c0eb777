package app.dialer.listener;

import app.calllog.tips.CallNumbers;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Background thread that runs the startup checks and then notifies the activity on the UI thread.
 */
public class DialtactsStartupThread extends Thread {
    public final OPDialtactsActivity activity;

    public DialtactsStartupThread(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // If either check fails, the thread ends quietly. onRecognizeReady is posted to the UI
        // thread only when both pass.
        if (!OPDialtactsActivity.checkOrUpdate(this.activity, true)) {
            return;
        }

        if (!CallNumbers.isTipsAvailable(this.activity)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OPDialtactsActivity.onRecognizeReady(activity);
            }
        });
    }
}
