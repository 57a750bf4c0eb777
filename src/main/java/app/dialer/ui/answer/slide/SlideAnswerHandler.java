package app.dialer.ui.answer.slide;

import android.content.Context;

/** The answer screen, as the slide-to-answer control tells it what the finger did. */
public interface SlideAnswerHandler {
    void onTouchStateChanged(boolean touching);

    void onSlideAnswer(boolean upgradeToVideo);

    void onSlideReject(Context context);
}
