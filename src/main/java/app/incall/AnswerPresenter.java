/*
 * Turns the answer screen's choices into calls on the one Call2 it was built with: answer as audio
 * or as two-way video, reject, or reject passing the chosen message.
 */
package app.incall;

import android.content.Context;
import android.telecom.VideoProfile;
import app.dialer.incall.call.Call2;
import app.incall.answer.protocol.AnswerScreen;
import app.incall.answer.protocol.AnswerScreenPresenter;

/** Answers or rejects the answer screen's ringing call. */
public class AnswerPresenter implements AnswerScreenPresenter {
    public final Context context;
    public final AnswerScreen answerScreen;
    public final Call2 call;

    public AnswerPresenter(Context context, AnswerScreen answerScreen, Call2 call) {
        this.context = context;
        this.answerScreen = answerScreen;
        this.call = call;
    }

    @Override
    public void onAnswer(boolean asVideo) {
        // A video answer asks for STATE_BIDIRECTIONAL, sending and receiving video; any other
        // answer is audio only.
        call.answer(asVideo ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
    }

    @Override
    public void onReject() {
        call.reject(false, null);
    }

    @Override
    public void onRejectWithMessage(String message) {
        call.reject(true, message);
    }
}
