package app.incall.videocall.ui;

import android.view.View;

/** Shows the held-call switch as it comes back on screen. */
public class SwitchOnHoldShowAction implements Runnable {
    public final VideoCallFragment fragment;

    public SwitchOnHoldShowAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.switchOnHoldView.setVisibility(View.VISIBLE);
    }
}
