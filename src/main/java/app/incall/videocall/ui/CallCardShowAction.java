package app.incall.videocall.ui;

import android.view.View;

/** Shows the call card as it comes back on screen. */
public class CallCardShowAction implements Runnable {
    public final VideoCallFragment fragment;

    public CallCardShowAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.previewViewHelper.videoCallCardContainer.setVisibility(View.VISIBLE);
    }
}
