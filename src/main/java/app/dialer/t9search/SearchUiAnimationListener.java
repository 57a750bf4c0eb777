package app.dialer.t9search;

import android.animation.Animator;
import android.util.Log;
import android.view.View;

import com.android.dialer.oneplus.car.OPCarDialtactsActivity;

public class SearchUiAnimationListener implements Animator.AnimatorListener {
    public final OPCarDialtactsActivity activity;

    public SearchUiAnimationListener(OPCarDialtactsActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animator animation) {
    }

    /**
     * The call log is hidden and search is shown at full opacity, only once
     * the animation ends. A cancelled animation changes nothing.
     */
    public void onAnimationEnd(Animator animation) {
        this.activity.callLogContainer.setVisibility(View.GONE);
        this.activity.searchContainer.setAlpha(1.0f);
        this.activity.searchContainer.setVisibility(View.VISIBLE);
        Log.e("car_dialer_ui", "maybeEnterSearchUi onAnimationEnd");
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
