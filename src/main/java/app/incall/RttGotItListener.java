package app.incall;

import android.content.DialogInterface;

import com.android.incallui.InCallActivity;

/** "Got it" of the RTT hint at call end: closes it, and its dismissal closes the screen. */
public class RttGotItListener implements DialogInterface.OnClickListener {
    private final InCallActivity activity;

    public RttGotItListener(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.currentDialog = null;
    }
}
