package app.incall.videocall.ui;

import android.content.DialogInterface;

/** Weak Wi-Fi, Cancel: the call goes on as a voice call, without video data. */
public class WifiHandoverNegativeListener implements DialogInterface.OnClickListener {
    public final VideoCallFragment fragment;

    public WifiHandoverNegativeListener(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.audioRoutePresenter.onChangeToVoiceClicked();
    }
}
