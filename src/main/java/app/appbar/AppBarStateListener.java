/*
 * Turns the offset an AppBarLayout reports into one of three states and calls onPageScrolled only
 * when that state differs from the one stored in state. The stored state starts at IDLE, so a
 * first offset between the two ends reports nothing.
 */
package app.appbar;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public AppBarState state = AppBarState.IDLE;

    /**
     * Derives the {@link AppBarLayout} state from its offset and reports changes.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset 0 is expanded. A magnitude at or past the total scroll range is collapsed, e.g.
        // offset -120 with range 120. Anything between is IDLE. The field is written after the
        // callback, so the callback still reads the old state there.
        if (i == 0) {
            if (state != AppBarState.EXPANDED) {
                onPageScrolled(AppBarState.EXPANDED);
            }
            state = AppBarState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != AppBarState.COLLAPSED) {
                onPageScrolled(AppBarState.COLLAPSED);
            }
            state = AppBarState.COLLAPSED;
        } else {
            if (state != AppBarState.IDLE) {
                onPageScrolled(AppBarState.IDLE);
            }
            state = AppBarState.IDLE;
        }
    }

    /**
     * Callback for when {@link AppBarLayout} state has changed.
     *
     * @param appBarState AppBarState
     */
    public abstract void onPageScrolled(AppBarState appBarState);

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
