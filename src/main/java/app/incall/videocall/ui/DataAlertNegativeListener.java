package app.incall.videocall.ui;

import android.content.DialogInterface;

/** The mobile data alert's Cancel: the call goes on as a voice call. */
public class DataAlertNegativeListener implements DialogInterface.OnClickListener {
    public final VideoCallFragment fragment;

    public DataAlertNegativeListener(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.audioRoutePresenter.onChangeToVoiceClicked();
    }
}
