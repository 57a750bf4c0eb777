package app.incall.answer.protocol;

/** What the answer screen does to its call. */
public interface AnswerScreenPresenter {
    void onAnswer(boolean asVideo);

    void onReject();

    void onRejectWithMessage(String message);
}
