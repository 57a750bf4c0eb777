/*
 * When the animation ends, reports a slide answer with false to the layout's listener, if one is
 * set; the listener must be a SlideAnswerHandler because it is cast to that type, and a listener
 * of any other type throws. The start callback does nothing.
 */
package a.c.f.incall;

import app.dialer.ui.answer.slide.SlideAnswerHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import com.android.incallui.oneplus.OPSlideAnswerLayout;

public class SlideAnswerAnimationListener extends AnimatorListenerAdapter {
	
	public final OPSlideAnswerLayout layout;

    public SlideAnswerAnimationListener(OPSlideAnswerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        OPSlideAnswerLayout.SlideListener listener = layout.listener;
        if (listener != null) {
            Context context = layout.context;
            ((SlideAnswerHandler) listener).onSlideAnswer(false);
        }
    }
}
