package app.incall.screen.protocol;

/** The in-call screens' host: it makes the presenter of their call actions. */
public interface CallActionsView {
    CallActionsPresenter createPresenterHost();
}
