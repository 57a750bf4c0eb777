/*
 * Drives one call's video session by sending session-modify requests and responses on the call's
 * Telecom VideoCall, and by taking the replies as that VideoCall's callback. requestState records
 * whether a request is out, has come in, or neither, and each change goes through
 * CallManager.onUpdate so that listeners redraw; onUpdate ignores calls it no longer tracks. The
 * VideoCall is looked up again on each use, so the callback follows when Telecom hands out a new
 * one.
 */
package app.dialer.incall.call;

import android.content.Context;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.VideoProfile;

import app.incall.VideoCallPresenter;
import app.incall.video.protocol.VideoCallPresenterBase;
import app.incall.video.protocol.VideoCallView;

/**
 * A call's video through Telecom's VideoCall (IMS video): upgrade requests each way, the camera,
 * pause and resume. The in-call screens draw it themselves, with the default video presenter.
 */
public class VideoTech extends InCallService.VideoCall.Callback {
    public static final int NO_REQUEST = 0;
    public static final int SENT_UPGRADE_REQUEST = 1;
    public static final int RECEIVED_UPGRADE_REQUEST = 2;

    private final Call2 call;
    private InCallService.VideoCall registered;
    /**
     * Set to SENT_UPGRADE_REQUEST by request and to RECEIVED_UPGRADE_REQUEST by the other side's
     * request, then back to NO_REQUEST on any response either way or on cancel.
     */
    public int requestState = NO_REQUEST;
    private int requestedVideoState = VideoProfile.STATE_AUDIO_ONLY;

    public VideoTech(Call2 call) {
        this.call = call;
    }

    private InCallService.VideoCall videoCall() {
        InCallService.VideoCall videoCall = call.getVideoCall();
        // Registers only when the object differs from the last one registered, so the callback is
        // added once per VideoCall and not on every request.
        if (videoCall != null && videoCall != registered) {
            registered = videoCall;
            videoCall.registerCallback(this);
        }
        return videoCall;
    }

    /** The video state the other side asked for. */
    public int getRequestedVideoState() {
        return requestedVideoState;
    }

    public boolean isAvailable(Context context, android.telecom.PhoneAccountHandle handle) {
        return call.hasCapability(Call.Details.CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL);
    }

    public boolean isSelfManagedCamera() {
        return false;
    }

    public boolean hasCustomUi() {
        return false;
    }

    public VideoCallPresenterBase createVideoCallPresenter(Context context, VideoCallView view) {
        return new VideoCallPresenter();
    }

    public void setCamera(String cameraId) {
        InCallService.VideoCall videoCall = videoCall();
        if (videoCall != null) {
            videoCall.setCamera(cameraId);
        }
    }

    public void upgradeToVideo(Context context) {
        request(VideoProfile.STATE_BIDIRECTIONAL);
    }

    /** Sends own video only ("show me"). */
    public void upgradeToOneWayVideo(Context context) {
        request(VideoProfile.STATE_TX_ENABLED);
    }

    public void pauseVideo() {
        // Adds the paused bit to the current state, e.g. bidirectional 3 | paused 4 = 7;
        // resumeVideo clears it again, 7 & ~4 = 3.
        request(call.getVideoState() | VideoProfile.STATE_PAUSED);
    }

    public void resumeVideo(Context context) {
        request(call.getVideoState() & ~VideoProfile.STATE_PAUSED);
    }

    /** Takes the other side's request, with the video state it asked for or the given one. */
    public void acceptUpgrade(int videoState) {
        respond(videoState);
    }

    public void declineUpgrade() {
        // Answers with the call's current state, which refuses the change the other side asked
        // for.
        respond(call.getVideoState());
    }

    /** Withdraws the request this side sent: the call stays as it is. */
    public void cancelUpgrade() {
        // request sets SENT_UPGRADE_REQUEST and notifies listeners; the reset below overrides that
        // state and notifies them again.
        request(call.getVideoState());
        requestState = NO_REQUEST;
        CallManager.instance.onUpdate(call);
    }

    private void request(int videoState) {
        InCallService.VideoCall videoCall = videoCall();
        if (videoCall != null) {
            videoCall.sendSessionModifyRequest(new VideoProfile(videoState));
            // Set only when a VideoCall exists; with none, the request is dropped and the state
            // stays as it was.
            requestState = SENT_UPGRADE_REQUEST;
            CallManager.instance.onUpdate(call);
        }
    }

    private void respond(int videoState) {
        InCallService.VideoCall videoCall = videoCall();
        if (videoCall != null) {
            videoCall.sendSessionModifyResponse(new VideoProfile(videoState));
        }
        // Cleared even when no VideoCall was found, so the received request is dropped either way.
        requestState = NO_REQUEST;
        CallManager.instance.onUpdate(call);
    }

    @Override
    public void onSessionModifyRequestReceived(VideoProfile videoProfile) {
        requestedVideoState = videoProfile.getVideoState();
        requestState = RECEIVED_UPGRADE_REQUEST;
        CallManager.instance.onUpdate(call);
    }

    @Override
    public void onSessionModifyResponseReceived(int status, VideoProfile requestedProfile,
            VideoProfile responseProfile) {
        // Any answer, whatever its status, ends the pending request.
        requestState = NO_REQUEST;
        CallManager.instance.onUpdate(call);
    }

    @Override
    public void onCallSessionEvent(int event) {}

    @Override
    public void onPeerDimensionsChanged(int width, int height) {}

    @Override
    public void onVideoQualityChanged(int videoQuality) {}

    @Override
    public void onCallDataUsageChanged(long dataUsage) {}

    @Override
    public void onCameraCapabilitiesChanged(VideoProfile.CameraCapabilities cameraCapabilities) {}
}
