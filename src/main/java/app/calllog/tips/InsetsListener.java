/*
 * Attaches a root view, a padded view and an optional callback to a view's inset dispatch, and
 * forwards each insets pass to WindowInsetsHelper.applyWindowInsets. The consumed insets that call
 * returns go back to the framework.
 */
package app.calllog.tips;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final View rootView;
    private final View cutoutView;
    private final WindowInsetsHelper.InsetsCallback callback;
    public InsetsListener(View rootView, View cutoutView, WindowInsetsHelper.InsetsCallback insetsCallback) {
        this.rootView = rootView;
        this.cutoutView = cutoutView;
        this.callback = insetsCallback;
    }
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // view is the view this listener is set on; WindowInsetsHelper installs it on the content
        // view, which is also rootView there.
        return WindowInsetsHelper.applyWindowInsets(this.rootView, this.cutoutView, this.callback, view, windowInsets);
    }
}
