package app.incall.video.protocol;

import androidx.fragment.app.Fragment;

/** The video call screen, as its presenter drives it. */
public interface VideoCallView {
    String getCallId();

    Fragment getFragment();

    void showVideoViews(boolean shouldShowPreview, boolean shouldShowRemote, boolean isRemoteSwitched);

    void onLocalVideoOrientationChanged();

    void onRemoteVideoDimensionsChanged();

    void updateFullscreenAndGreenScreenMode(boolean shouldShowFullscreen, boolean shouldShowGreenScreen);

    int getDialpadContainerId();

    void onInCallScreenDialpadVisibilityChange(boolean isShowing);
}
