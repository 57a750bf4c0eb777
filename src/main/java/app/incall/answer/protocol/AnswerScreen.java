package app.incall.answer.protocol;

/** The screen that offers a ringing call to be answered or rejected. */
public interface AnswerScreen {
    String getCallId();
}
