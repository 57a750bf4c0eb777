package app.incall.screen.protocol;

/** Call actions offered by the in-call screen's host. */
public interface CallActionsPresenter {
    void switchToVoiceCall();
}
