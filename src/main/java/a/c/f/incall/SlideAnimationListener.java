/*
 * When the slide animation ends, puts both arrows back to zero vertical translation and asks the
 * layout's handler to deliver message 0 after 600 ms; resetting first means whatever the handler
 * runs next starts from the arrows' rest position.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.OPSlideAnswerLayout;

public class SlideAnimationListener extends AnimatorListenerAdapter  {
	public final OPSlideAnswerLayout layout;

    public SlideAnimationListener(OPSlideAnswerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.i("OPSlideAnswerLayout", "Animation end");
        layout.redArrow.setTranslationY(0.0f);
        layout.greenArrow.setTranslationY(0.0f);
        layout.animationHandler.sendEmptyMessageDelayed(0, (long) 600);
    }
}
