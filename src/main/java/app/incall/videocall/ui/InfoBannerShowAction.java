package app.incall.videocall.ui;

import android.view.View;

/** Shows the caller banner as it comes back on screen. */
public class InfoBannerShowAction implements Runnable {
    public final VideoCallFragment fragment;

    public InfoBannerShowAction(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.previewViewHelper.videoCallInfoBanner.setVisibility(View.VISIBLE);
    }
}
