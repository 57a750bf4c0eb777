/*
 * Runs once after the next layout pass. It checks whether the floating action button is centered
 * horizontally in its parent and records on the activity how much bottom space the button takes.
 * It logs the values and tells each pager fragment that implements CollapsingAppbarCallback to
 * collapse. It then unregisters itself, so later layouts do not repeat the work.
 */
package app.dialer.listener;

import app.dialer.util.text.StringUtils2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.ixlalor.dialer.R;

public class EmptyPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OPDialtactsActivity activity;

    public EmptyPositionLayoutListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        int i = 0;
        // Both centers use integer division and must match to the pixel. For example, a parent of
        // 1080 gives 540, and a button with left 512 and width 56 also gives 540.
        int parentCenter = ((View) this.activity.floatingActionButton.getParent()).getWidth() / 2;
        int lCenter = this.activity.floatingActionButton.getLeft() + (this.activity.floatingActionButton.getWidth() / 2);
        // A horizontally centered button needs room for itself plus the app bar's scroll range
        if (lCenter == parentCenter) {
            // For example, a 16px bottom margin and a 56px button give 72, and a 120px scroll
            // range brings the total to 192.
            this.activity.floatingActionButtonBottom = ((ViewGroup.MarginLayoutParams) this.activity.floatingActionButton.getLayoutParams()).bottomMargin + this.activity.floatingActionButton.getHeight();
            this.activity.floatingActionButtonBottom += ((AppBarLayout) this.activity.findViewById(R.id.app_bar)).getTotalScrollRange();
        } else {
            // A button that is not centered reserves no bottom space.
            this.activity.floatingActionButtonBottom = 0;
        }
        StringUtils2.appendAndLog(StringUtils2.buildMessage("updateEmptyPosition parentCenter = ", parentCenter, ";floatingActionButtonCenter = ", lCenter,
                ";mFloatingActionButtonBottom = "), this.activity.floatingActionButtonBottom, "DialtactsActivity");
        // Loops over every fragment the pager adapter holds, and only those implementing the
        // callback get onCollapse.
        while (i < this.activity.pagerAdapter.getFragmentCount()) {
            Fragment frg = this.activity.pagerAdapter.getFragment(i);
            if (frg instanceof CollapsingAppbarCallback) {
                ((CollapsingAppbarCallback) frg).onCollapse();
            }
            i++;
        }
        // The listener removes itself last, so each registration does this work once, after the
        // values are in place.
        this.activity.floatingActionButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
