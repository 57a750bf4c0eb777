package app.core.incall.baseui;

/** The logic half of an in-call screen part; it holds its view only while that view is up. */
public abstract class Presenter<U> {
    private U ui;

    public void onUiReady(U ui) {
        this.ui = ui;
    }

    public void onUiUnready(U ui) {
        this.ui = null;
    }

    public U getUi() {
        return ui;
    }
}
