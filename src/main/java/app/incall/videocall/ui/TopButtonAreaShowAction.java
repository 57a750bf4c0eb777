package app.incall.videocall.ui;

import android.view.View;

/** Shows the top buttons as they come back on screen. */
public class TopButtonAreaShowAction implements Runnable {
    public final VideoCallFragment fragment;

    public TopButtonAreaShowAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.previewViewHelper.videoCallTopButtonArea.setVisibility(View.VISIBLE);
    }
}
