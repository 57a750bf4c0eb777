/*
 * When the shake animation ends, logs it and asks the slide-answer layout's handler to deliver
 * message 1 after 600 ms, so the layout's handler decides what runs next.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.OPSlideAnswerLayout;

public class ShakeAnimationListener  extends AnimatorListenerAdapter {
	public final OPSlideAnswerLayout layout;

    public ShakeAnimationListener(OPSlideAnswerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.i("OPSlideAnswerLayout", "ShakeAnimation end");
        layout.animationHandler.sendEmptyMessageDelayed(1, (long) 600);
    }
}
