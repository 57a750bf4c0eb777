/*
 * Shows the far end's video inside the voice in-call layout: it takes a container and a
 * TextureView from the given root view and gets its presenter from a VideoCallPresenterFactory
 * parent found through ThreadUtils. InCallFragment starts and stops it with onVideoScreenStart and
 * onVideoScreenStop. The presenter calls back into showVideoViews and
 * onRemoteVideoDimensionsChanged, and both recompute the picture size from the peer video
 * dimensions. Most other VideoCallView callbacks do nothing here.
 */
package app.incall.ui;

import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.incall.InCallPresenter;
import app.incall.VideoCallPresenter;
import app.incall.video.impl.VideoSessionImpl;
import app.incall.video.protocol.VideoCallPresenterBase;
import app.incall.video.protocol.VideoCallPresenterFactory;
import app.incall.video.protocol.VideoCallView;
import app.dialer.util.text.StringUtils2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ixlalor.dialer.R;

public class RemoteVideoScreen implements VideoCallView {
    public final TextureView remoteTexture;
    public final String remoteCallId;
    public final Fragment fragment;
    public View remoteContainer;
    /**
     * Made through the factory interface but cast to VideoCallPresenter wherever it is used, so
     * the factory must return that type.
     */
    public final VideoCallPresenterBase videoController;

    /**
     * Arguments and both views are null-checked first; the presenter is created and initialized
     * with the fragment's context before the container and texture become visible.
     */
    public RemoteVideoScreen(String callId, Fragment fragment, View base) {
        this.remoteCallId = Preconditions.checkNotNull(callId);
        this.fragment = Preconditions.checkNotNull(fragment);
        this.remoteContainer = Preconditions.checkNotNull(base.findViewById(R.id.op_incall_video_remote_container));
        this.remoteTexture = Preconditions.checkNotNull((TextureView)base.findViewById(R.id.op_incall_video_remote));
        this.videoController = ThreadUtils.findParent(this.fragment,
                VideoCallPresenterFactory.class).createVideoCallPresenter(this);

        Context context = fragment.getContext();
        ((VideoCallPresenter)this.videoController).init(context, this);
        this.remoteContainer.setVisibility(View.VISIBLE);
        this.remoteTexture.setVisibility(View.VISIBLE);
    }

    @Override
    public Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public String getCallId() {
        return this.remoteCallId;
    }

    @Override
    public int getDialpadContainerId() {
        // 0 tells callers this screen has no dialpad container.
        return 0;
    }

    @Override
    public void onInCallScreenDialpadVisibilityChange(boolean isShowing) {
    }

    @Override
    public void showVideoViews(boolean shouldShowPreview, boolean shouldShowRemote, boolean isRemoteSwitched) {
        // Each change of the shown pictures recomputes the video size.
        this.updateRemoteTextureView();
    }

    @Override
    public void updateFullscreenAndGreenScreenMode(boolean shouldShowFullscreen, boolean shouldShowGreenScreen) {
    }

    @Override
    public void setPreviewDisplayFlags(boolean isRemoteSurface, boolean isSwitch) {
    }

    @Override
    public void onSurfaceTouchMove(int target, float pointerX, float pointerY) {
    }

    @Override
    public boolean onSurfaceTouchUp(int target, float pointerX, float pointerY) {
        return false;
    }

    @Override
    public void onSurfaceTouchDown(int target, float pointerX, float pointerY) {
    }

    @Override
    public void onSurfaceTouchCancel(int target, float pointerX, float pointerY) {
    }

    @Override
    public void onLocalVideoOrientationChanged() {
    }

    @Override
    public void updateTextureViews() {
    }

    @Override
    public void resetTextureViewSize() {
    }

    @Override
    public boolean isPreviewInMinSize() {
        return false;
    }

    @Override
    public void showPreviews(boolean shouldShowPreview, boolean shouldShowRemote) {
    }

    @Override
    public void setPreviewMinSize(boolean isPreviewInMinSize) {
    }

    @Override
    public void onVideoScreenStart() {
        DebugLog.info("OPInCallVideoCallScreen.onStart", (String)null);
        // The presenter is started before its remote surface is fetched, and that surface's
        // texture is then bound to this screen's texture view.
        this.remoteContainer.setVisibility(View.VISIBLE);
        ((VideoCallPresenter)this.videoController).onScreenStart();
        VideoSessionImpl session = ((VideoCallPresenter)this.videoController).getRemoteVideoSurface();
        TextureView texture = this.remoteTexture;
        session.attachTextureView(texture);
    }

    @Override
    public void onRemoteVideoDimensionsChanged() {
        // The other side's picture size is known or changed: the picture is sized to it.
        this.updateRemoteTextureView();
    }

    @Override
    public void onVideoScreenStop() {
        DebugLog.info("OPInCallVideoCallScreen.onStop", (String)null);
        ((VideoCallPresenter)this.videoController).onScreenStop();
        this.remoteContainer.setVisibility(View.GONE);
        InCallPresenter.getInstance().onRemoteVideoStopped(true);
    }

    /**
     * Fills the display width with the peer video: the real display size is first oriented to
     * match the current orientation, the height follows the video aspect ratio, and portrait video
     * gets a larger top margin and a 10% enlargement.
     */
    public void updateRemoteTextureView() {
        int margin = 0;
        Logger.debug(this, "updateRemoteTextureView");
        // Without an activity there is no display or resource to measure, so the layout is left as
        // it is.
        if (this.fragment.getActivity() == null) {
            return;
        }

        Point videoSize = ((VideoCallPresenter) this.videoController).getRemoteVideoSurface().peerSize;
        if (videoSize == null) {
            DebugLog.info("updateRemoteTextureView", "video size is null");
            // Fallback used until the peer size is known, giving a 4:3 box.
            videoSize = new Point(640, 480);
        }

        Point screenSize = new Point();
        if (fragment.getActivity() != null) {
            fragment.getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        }
        boolean isOrientationLandscape = false;
        if (fragment.getActivity() != null) {
            isOrientationLandscape = fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        // Make the screen size match the current orientation.
        if (isOrientationLandscape) {
            if (screenSize.y > screenSize.x) {
                margin = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = margin;
            }
        } else if (screenSize.x > screenSize.y) {
            margin = screenSize.x;
            screenSize.x = screenSize.y;
            screenSize.y = margin;
        }

        Logger.debug(this, StringUtils2.builder("screenSize.x: ").append(screenSize.x)
                .append(", screenSize.y: ").append(screenSize.y).append(" , videoSize.x: ")
                .append(videoSize.x).append(", videoSize.y: ").append(videoSize.y)
                .toString());
        // Integer math, e.g. a 1080-wide portrait display with 640x480 video gives 1080*480/640 =
        // 810.
        screenSize.y = screenSize.x * videoSize.y / videoSize.x;
        Logger.debug(this, StringUtils2.builder("x: ").append(screenSize.x)
                .append(", y: ").append(screenSize.y).toString());
        margin = fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.op_incall_video_remote_container_margin_top);
        if (videoSize.y > videoSize.x) {
            margin = fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.op_incall_video_remote_container_more_margin_top);
            // For 480x640 video the height is first 1440, and the scaling gives 1188x1584, wider
            // than the 1080 display.
            screenSize.x = (int)(screenSize.x * 1.1);
            screenSize.y = (int)(screenSize.y * 1.1);
            Logger.debug(this, StringUtils2.builderWithInt("top: ", margin, " , x: ").append(screenSize.x)
                    .append(", y: ").append(screenSize.y).toString());
        }

        // -2 is WRAP_CONTENT and is overridden by the explicit size below; the container is pinned
        // to the parent top at the chosen margin.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-2, -2);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        containerParams.topMargin = margin;
        containerParams.width = screenSize.x;
        containerParams.height = screenSize.y;
        this.remoteContainer.setLayoutParams(containerParams);
        // The texture gets the same size as its container so the picture fills it exactly.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.y;
        this.remoteTexture.setLayoutParams(layoutParams);
    }
}
