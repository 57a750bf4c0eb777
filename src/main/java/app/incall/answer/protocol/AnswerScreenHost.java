package app.incall.answer.protocol;

/** The activity that shows an AnswerScreen: it makes the screen's presenter for its call. */
public interface AnswerScreenHost {
    AnswerScreenPresenter createAnswerScreenPresenter(AnswerScreen answerScreen);
}
