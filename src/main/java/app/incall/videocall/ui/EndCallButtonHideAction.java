package app.incall.videocall.ui;

import android.view.View;

/** Hides the end-call button once it has moved off screen, so it takes no touches. */
public class EndCallButtonHideAction implements Runnable {
    public final VideoCallFragment fragment;

    public EndCallButtonHideAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.endCallButtonContainer.setVisibility(View.GONE);
    }
}
