package app.incall.video.protocol;

/** The in-call screen's host, which picks the presenter for a video call screen. */
public interface VideoCallPresenterFactory {
    VideoCallPresenterBase createVideoCallPresenter(VideoCallView videoCallView);
}
