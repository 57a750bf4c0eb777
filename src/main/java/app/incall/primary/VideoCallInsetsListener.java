/*
 * Puts the status bar height (the top system window inset) into the view's top padding, keeps the
 * other three paddings, and returns the insets unchanged.
 */
package app.incall.primary;

import android.view.View;
import android.view.WindowInsets;

/** Keeps the video card below the status bar. */
public class VideoCallInsetsListener implements View.OnApplyWindowInsetsListener {
    private final ContactGridManager manager;

    public VideoCallInsetsListener(ContactGridManager manager) {
        this.manager = manager;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(view.getPaddingLeft(), insets.getSystemWindowInsetTop(), view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }
}
