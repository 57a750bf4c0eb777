package app.incall.videocall.ui;

import android.content.DialogInterface;

/** The data limit's Continue: mobile data goes back on and the video comes back. */
public class DataLimitPositiveListener implements DialogInterface.OnClickListener {
    public final VideoCallFragment fragment;

    public DataLimitPositiveListener(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoCallFragment.setDataEnabled2(fragment.getContext(), true);
        ((app.incall.VideoCallPresenter) fragment.callPresenter).refresh();
    }
}
