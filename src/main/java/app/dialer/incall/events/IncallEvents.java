package app.dialer.incall.events;

/**
 * In-call screen events that the screen protocols (InCallView, AudioRouteListener, VideoCallView)
 * don't carry: the video screen takes these, the voice screen its Listener's.
 */
public interface IncallEvents {
    void updateColors();

    int getUnusedCount();

    void setLocationInfo(boolean isWifi, String address);

    void onCallEnded();

    void setEndCallButtonEnabled(boolean enabled, boolean animate);

    void onAudioRouteSelected(int audioRoute);

    /** The voice screen's events. */
    interface Listener {
        void onRouteChanged(int newRoute);

        void onMuteChanged(boolean mute);

        void onConferenceChanged(boolean held, boolean activeChanged);

        void onReturnToCall();

        void onDialpadHidden();

        void setCallButtonsVisible(boolean show);

        void showVideoScreen(boolean show, String callId);

        void onVideoScreenHidden();
    }
}
