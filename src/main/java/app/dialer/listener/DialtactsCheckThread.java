/*
 * Runs the video-call state check off the UI thread. Only when the check passes does it post the
 * ready callback to the activity's UI thread.
 */
package app.dialer.listener;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Class for checking the availability of video call states
 */
public class DialtactsCheckThread extends Thread {
    public final OPDialtactsActivity activity;

    public DialtactsCheckThread(OPDialtactsActivity dialtactsActivity) {
        this.activity = dialtactsActivity;
    }

    @Override
    public void run() {
        // A failed check ends the thread without touching the UI.
        if (!OPDialtactsActivity.checkVideoCallState(this.activity, true)) {
            return;
        }

        // Needed because run executes on this background thread, not the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OPDialtactsActivity.onVideoCallReady(activity);
            }
        });
    }
}
