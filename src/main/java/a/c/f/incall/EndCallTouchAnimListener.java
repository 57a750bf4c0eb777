/*
 * Animation listener for OPEndCallTouchView. When the animation finishes, it shows the end-call
 * banner held by the view's listener and then resets the view. Nothing happens when the animation
 * starts.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;
import app.incall.primary.ContactGridManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.incallui.oneplus.OPEndCallTouchView;

public class EndCallTouchAnimListener extends AnimatorListenerAdapter {
    /**
     * The end callback casts this view's listener to ContactGridManager, so the view must have
     * been given a ContactGridManager, or that cast throws.
     */
    public final OPEndCallTouchView view;

    public EndCallTouchAnimListener(OPEndCallTouchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end-call banner is made visible before the view resets its own state.
        Logger.d("OPEndCallTouchView", "onAnimationEnd");
        ((ContactGridManager) this.view.listener).endCallBanner.setVisibility(View.VISIBLE);
        this.view.resetState();
    }
}
