package app.incall.screen.protocol;

/** The in-call screens' host: it makes the presenter of their call buttons. */
public interface AudioRouteView {
    AudioRoutePresenter createAudioRoutePresenter();
}
