package app.incall.video.protocol;

/** What drives a video call screen: started and stopped with it. */
public interface VideoCallPresenterBase {
    void onScreenStart();

    void onScreenStop();
}
