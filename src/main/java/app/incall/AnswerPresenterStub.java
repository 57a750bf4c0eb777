package app.incall;

import app.incall.answer.protocol.AnswerScreenPresenter;

/** The answer screen's presenter while its call is gone: it does nothing. */
public class AnswerPresenterStub implements AnswerScreenPresenter {
    @Override
    public void onAnswer(boolean asVideo) {
    }

    @Override
    public void onReject() {
    }

    @Override
    public void onRejectWithMessage(String message) {
    }
}
