package app.incall.screen.protocol;

/** Drives an in-call screen (InCallView) from the calls, and takes its call actions. */
public interface CallActionsPresenter {
    void setInCallScreen(InCallView inCallView);

    void onInCallScreenReady();

    void onInCallScreenResumed();

    void onInCallScreenPaused();

    void onInCallScreenUnready();

    void onEndCallClicked();

    void onManageConferenceClicked();

    void onSwapClicked();

    void switchToVoiceCall();
}
