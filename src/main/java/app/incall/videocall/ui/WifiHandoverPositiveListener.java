package app.incall.videocall.ui;

import android.content.DialogInterface;

/** Weak Wi-Fi, Use mobile data: the video goes on over mobile data. */
public class WifiHandoverPositiveListener implements DialogInterface.OnClickListener {
    public final VideoCallFragment fragment;

    public WifiHandoverPositiveListener(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((app.incall.VideoCallPresenter) fragment.callPresenter).refresh();
    }
}
