package app.incall;

import android.content.Context;
import android.graphics.Point;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import app.dialer.common.log.Logger;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.incall.video.impl.VideoSessionImpl;
import app.incall.video.protocol.VideoCallPresenterBase;
import app.incall.video.protocol.VideoCallView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the video call screen for its call: hands the camera and both surfaces to the call's
 * VideoCall while the screen is started, and tells the screen which pictures to show.
 */
public class VideoCallPresenter implements VideoCallPresenterBase, InCallPresenter.InCallStateListener {
    public Context context;
    public TelephonyManager telephonyManager;
    public VideoCallView view;
    public Call2 primaryCall;
    public InCallService.VideoCall videoCall;
    /** Whether the call was sending video when the camera was last handed to it. */
    private boolean cameraSentTransmitting;
    /** Operators whose networks refuse adding or holding a call during video; none are known here. */
    public final List<String> addCallBlockedOperators = new ArrayList<>();
    public final List<String> holdBlockedOperators = new ArrayList<>();
    /** The device's rotation in degrees, as last handed to the call. */
    public float deviceOrientation;
    public boolean isFullscreen;
    public final VideoSessionImpl localSurface = new VideoSessionImpl(true);
    public final VideoSessionImpl remoteSurface = new VideoSessionImpl(false);

    public final InCallService.VideoCall.Callback videoCallback = new InCallService.VideoCall.Callback() {
        @Override
        public void onSessionModifyRequestReceived(VideoProfile videoProfile) {
        }

        @Override
        public void onSessionModifyResponseReceived(int status, VideoProfile requestedProfile, VideoProfile responseProfile) {
        }

        @Override
        public void onCallSessionEvent(int event) {
        }

        @Override
        public void onPeerDimensionsChanged(int width, int height) {
            remoteSurface.peerSize = new Point(width, height);
            if (view != null) {
                view.onRemoteVideoDimensionsChanged();
            }
        }

        @Override
        public void onVideoQualityChanged(int videoQuality) {
        }

        @Override
        public void onCallDataUsageChanged(long dataUsage) {
        }

        @Override
        public void onCameraCapabilitiesChanged(VideoProfile.CameraCapabilities cameraCapabilities) {
            localSurface.previewSize = new Point(cameraCapabilities.getWidth(), cameraCapabilities.getHeight());
            if (view != null) {
                view.onLocalVideoOrientationChanged();
            }
        }
    };

    public void init(Context context, VideoCallView view) {
        this.context = context;
        this.view = view;
        this.telephonyManager = context.getSystemService(TelephonyManager.class);
    }

    public VideoSessionImpl getLocalVideoSurface() {
        return localSurface;
    }

    public VideoSessionImpl getRemoteVideoSurface() {
        return remoteSurface;
    }

    @Override
    public void onScreenStart() {
        InCallPresenter.getInstance().addInCallStateListener(this);
        refresh();
    }

    @Override
    public void onScreenStop() {
        InCallPresenter.getInstance().removeInCallStateListener(this);
        updateVideoCall(null, false);
        primaryCall = null;
    }

    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, CallManager callManager) {
        refresh();
    }

    /** Follows the screen's call: its VideoCall gets the camera and surfaces, the screen its pictures. */
    public final void refresh() {
        primaryCall = view == null ? null : CallManager.instance.getCallById(view.getCallId());
        if (primaryCall == null) {
            updateVideoCall(null, false);
            return;
        }
        updateVideoCall(primaryCall.getVideoCall(), false);
        if (view != null) {
            view.showVideoViews(isTransmitting() && Logger.hasCameraPermission(context), isReceiving(), false);
            listenForDrags(localSurface, 1);
            listenForDrags(remoteSurface, 2);
        }
    }

    /** Touches on a shown picture (1 the preview, 2 the remote one) drag it on the screen; a tap brings the controls back. */
    private void listenForDrags(VideoSessionImpl session, int target) {
        if (session.textureView == null) {
            return;
        }
        session.textureView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.onSurfaceTouchDown(target, event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.onSurfaceTouchMove(target, event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    if (!view.onSurfaceTouchUp(target, event.getRawX(), event.getRawY())) {
                        onUserInteraction();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.onSurfaceTouchCancel(target, event.getRawX(), event.getRawY());
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    /**
     * Points the camera and both surfaces at the given VideoCall (null releases them). force hands the
     * surfaces to the same VideoCall again, as after the camera was switched or paused; the camera
     * itself is chosen by the call buttons then.
     */
    public void updateVideoCall(InCallService.VideoCall call, boolean force) {
        if (call == videoCall && !force) {
            if (call != null && cameraSentTransmitting != isTransmitting()) {
                sendCamera();
            }
            return;
        }
        boolean changed = call != videoCall;
        if (videoCall != null && changed) {
            videoCall.setCamera(null);
            videoCall.unregisterCallback(videoCallback);
        }
        if (call != null && changed) {
            call.registerCallback(videoCallback);
        }
        videoCall = call;
        localSurface.setVideoCall(call);
        remoteSurface.setVideoCall(call);
        if (call != null && changed) {
            sendCamera();
        }
    }

    /** The camera the call buttons chose (the front one at first), while the call sends video and may use it. */
    private void sendCamera() {
        cameraSentTransmitting = isTransmitting();
        boolean useCamera = cameraSentTransmitting && context != null && Logger.hasCameraPermission(context);
        videoCall.setCamera(useCamera ? InCallPresenter.getInstance().getCallButtonState().getCameraId() : null);
        if (useCamera) {
            videoCall.setDeviceOrientation((int) deviceOrientation);
            videoCall.requestCameraCapabilities();
        }
    }

    private int getVideoState() {
        return primaryCall == null ? VideoProfile.STATE_AUDIO_ONLY : primaryCall.getVideoState();
    }

    private boolean isTransmitting() {
        return VideoProfile.isTransmissionEnabled(getVideoState()) && !VideoProfile.isPaused(getVideoState());
    }

    private boolean isReceiving() {
        return VideoProfile.isReceptionEnabled(getVideoState());
    }

    public boolean isReceiveOnlyVideo() {
        return VideoProfile.isReceptionEnabled(getVideoState()) && !VideoProfile.isTransmissionEnabled(getVideoState());
    }

    public boolean isTransmitOnlyVideo() {
        return VideoProfile.isTransmissionEnabled(getVideoState()) && !VideoProfile.isReceptionEnabled(getVideoState());
    }

    /** The screen asks once per call, while the call sends video and the app may not use the camera. */
    public boolean shouldShowCameraPermissionDialog() {
        return primaryCall != null && !primaryCall.didShowCameraPermission
                && VideoProfile.isTransmissionEnabled(getVideoState())
                && !Logger.hasCameraPermission(context);
    }

    public void onCameraPermissionGranted() {
        if (primaryCall != null) {
            primaryCall.didShowCameraPermission = true;
            if (videoCall != null) {
                sendCamera();
            }
            refresh();
        }
    }

    /** A touch brings the controls back from full screen. */
    public void onUserInteraction() {
        if (isFullscreen) {
            onSystemUiVisibilityChanged(true);
        }
    }

    /** The system bars shown or hidden: the screen leaves or enters full screen with them. */
    public void onSystemUiVisibilityChanged(boolean visible) {
        isFullscreen = !visible;
        if (view != null) {
            view.updateFullscreenAndGreenScreenMode(isFullscreen, isTransmitOnlyVideo());
        }
    }
}
