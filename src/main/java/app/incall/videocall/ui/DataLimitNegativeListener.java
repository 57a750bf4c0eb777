package app.incall.videocall.ui;

import android.content.DialogInterface;

/** The data limit's Cancel: the call goes on as a voice call. */
public class DataLimitNegativeListener implements DialogInterface.OnClickListener {
    public final VideoCallFragment fragment;

    public DataLimitNegativeListener(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.audioRoutePresenter.onChangeToVoiceClicked();
    }
}
