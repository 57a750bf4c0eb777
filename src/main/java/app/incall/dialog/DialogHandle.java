package app.incall.dialog;

import app.dialer.incall.InCallPresenter;

/** A dialog the in-call screen shows; while one is open the screen stays up after the calls end. */
public class DialogHandle implements InCallPresenter.DialogDismissCallback {
    public final String tag;

    public DialogHandle(String tag) {
        this.tag = tag;
    }

    @Override
    public void dismiss() {
        InCallPresenter.getInstance().onDialogDismissed(this);
    }
}
