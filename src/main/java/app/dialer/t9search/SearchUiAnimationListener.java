package app.dialer.t9search;

import android.animation.Animator;
import android.util.Log;

import com.android.dialer.oneplus.car.OPCarDialtactsActivity;

public class SearchUiAnimationListener implements Animator.AnimatorListener {
    public final OPCarDialtactsActivity activity;

    public SearchUiAnimationListener(OPCarDialtactsActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animator animation) {
    }

    /**
     * The call log is hidden (8, GONE) and search is shown (0, VISIBLE) at full opacity, only once
     * the animation ends. A cancelled animation changes nothing.
     */
    public void onAnimationEnd(Animator animation) {
        this.activity.callLogContainer.setVisibility(8);
        this.activity.searchContainer.setAlpha(1.0f);
        this.activity.searchContainer.setVisibility(0);
        Log.e("car_dialer_ui", "maybeEnterSearchUi onAnimationEnd");
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
