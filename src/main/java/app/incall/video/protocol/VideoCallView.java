package app.incall.video.protocol;

import androidx.fragment.app.Fragment;

/**
 * A screen that shows a call's video (the video call screen, or the voice screen's remote picture),
 * as its presenter and the in-call screens drive it.
 */
public interface VideoCallView {
    String getCallId();

    Fragment getFragment();

    void showVideoViews(boolean shouldShowPreview, boolean shouldShowRemote, boolean isRemoteSwitched);

    void onLocalVideoOrientationChanged();

    void onRemoteVideoDimensionsChanged();

    void updateFullscreenAndGreenScreenMode(boolean shouldShowFullscreen, boolean shouldShowGreenScreen);

    int getDialpadContainerId();

    void onInCallScreenDialpadVisibilityChange(boolean isShowing);

    void onVideoScreenStart();

    void onVideoScreenStop();

    void updateTextureViews();

    void resetTextureViewSize();

    void setPreviewDisplayFlags(boolean isRemoteSurface, boolean isSwitch);

    void showPreviews(boolean shouldShowPreview, boolean shouldShowRemote);

    boolean isPreviewInMinSize();

    void setPreviewMinSize(boolean isPreviewInMinSize);

    /** A touch on a video surface (1 the preview, 2 the remote picture), in screen pixels. */
    void onSurfaceTouchDown(int target, float pointerX, float pointerY);

    void onSurfaceTouchMove(int target, float pointerX, float pointerY);

    /** True when the touch moved the surface (a drag, not a tap). */
    boolean onSurfaceTouchUp(int target, float pointerX, float pointerY);

    void onSurfaceTouchCancel(int target, float pointerX, float pointerY);
}
