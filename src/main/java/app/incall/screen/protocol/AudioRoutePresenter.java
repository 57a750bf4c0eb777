package app.incall.screen.protocol;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.telecom.CallAudioState;

/** What the in-call buttons (and the RTT overflow menu) ask of the call: route, mute, keypad, hold, add, merge, swap, RTT, video. */
public interface AudioRoutePresenter {
    void toggleSpeakerphone();

    void setAudioRoute(int audioRoute);

    void setBluetoothAudioRoute(BluetoothDevice bluetoothDevice);

    void setMute(boolean mute, boolean manually);

    void showDialpad(boolean shown);

    void onAddCallClicked();

    void onMergeClicked();

    void onHoldClicked(boolean onHold);

    void onSwapClicked();

    void sendRttRequest();

    void onChangeToVideoClicked();

    void onChangeToOnewayVideoClicked();

    void onUiReady(AudioRouteListener ui);

    void onTearDown();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onPauseVideoClicked(boolean pause);

    void onChangeToVoiceClicked();

    void onToggleCameraClicked();

    CallAudioState getAudioState();

    void onBackPressed();

    void onEndCallClicked();

    void restoreMuteState();

    void stopRtt();

    /** The video screen has started: the buttons are drawn again for the present call. */
    void onScreenStarted();
}
