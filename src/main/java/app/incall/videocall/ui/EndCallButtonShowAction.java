package app.incall.videocall.ui;

import android.view.View;

/** Shows the end-call button as it comes back on screen. */
public class EndCallButtonShowAction implements Runnable {
    public final VideoCallFragment fragment;

    public EndCallButtonShowAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.endCallButtonContainer.setVisibility(View.VISIBLE);
    }
}
