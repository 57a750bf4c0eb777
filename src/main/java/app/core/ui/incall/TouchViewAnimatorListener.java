package app.core.ui.incall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.OPTouchView;

/** Puts the touch target back to its resting look once its fade-out ends. */
public class TouchViewAnimatorListener extends AnimatorListenerAdapter {
    public final OPTouchView view;

    public TouchViewAnimatorListener(OPTouchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.reset();
    }
}
