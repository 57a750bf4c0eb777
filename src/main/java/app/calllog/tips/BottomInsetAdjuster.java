/*
 * Keeps a view's layout height in step with the window's visible area. After every global layout
 * pass it reads the visible display frame and the root window insets. When the bottom system inset
 * is larger than the navigation bar height, it sets the height to the frame's bottom edge;
 * otherwise it sets MATCH_PARENT. lastBottom holds the height last applied, so requestLayout runs
 * only when that value changes.
 */
package app.calllog.tips;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Sets the view's height to the bottom of the visible display frame while the bottom
 * system window inset is larger than the navigation bar, and back to -1 otherwise.
 */
public class BottomInsetAdjuster {
    /**
     * Starts at 0, so the first pass always applies MATCH_PARENT (-1) when that branch is taken.
     */
    public int lastBottom;
    public ViewGroup.LayoutParams layoutParams;
    public View view;

    public BottomInsetAdjuster(View view) {
        if (view != null) {
            this.view = view;
            // With a null view, no listener is registered and every field stays null.
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustHeight);
            this.layoutParams = this.view.getLayoutParams();
        }
    }

    public final void adjustHeight() {
        int bottom;
        Rect rect = new Rect();
        this.view.getWindowVisibleDisplayFrame(rect);
        WindowInsets rootWindowInsets = this.view.getRootWindowInsets();
        if (rootWindowInsets != null) {
            int systemWindowInsetBottom = rootWindowInsets.getSystemWindowInsetBottom();
            Resources resources = this.view.getResources();
            // The navigation bar height is read from the platform dimen resource looked up by
            // name, in pixels.
            if (systemWindowInsetBottom > resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))) {
                bottom = rect.bottom;
                // The comparison prevents a loop: requestLayout causes another global layout,
                // which calls this method again with the same value and then returns without
                // requesting more.
                if (bottom != this.lastBottom) {
                    this.layoutParams.height = bottom;
                    this.view.requestLayout();
                    this.lastBottom = bottom;
                    return;
                }
                return;
            }
        }
        bottom = ViewGroup.LayoutParams.MATCH_PARENT;
        if (bottom != this.lastBottom) {
            this.layoutParams.height = bottom;
            this.view.requestLayout();
            this.lastBottom = bottom;
        }
    }

}
