package app.incall.videocall.ui;

import android.view.View;

/** Hides the call card once it has moved off screen, so it takes no touches. */
public class CallCardHideAction implements Runnable {
    public final VideoCallFragment fragment;

    public CallCardHideAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.previewViewHelper.videoCallCardContainer.setVisibility(View.GONE);
    }
}
