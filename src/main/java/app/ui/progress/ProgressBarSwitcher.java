package app.ui.progress;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Switches the visibility between a progress bar and its placeholder depending on whether
 * the content is loading.
 */
public class ProgressBarSwitcher {
    public final ProgressBar spinner;
    public final ProgressBar placeholder;
    /**
     * Writing this field does not touch the views; they change only on the next setVisibility or
     * updateVisibility call.
     */
    public boolean loading;

    public ProgressBarSwitcher(final ProgressBar spinner, final ProgressBar placeholder,
            boolean isLoading) {
        this.spinner = spinner;
        this.placeholder = placeholder;
        loading = isLoading;
        // Applies the initial state at once so exactly one of the two bars is visible from
        // construction.
        updateVisibility(loading);
    }

    public void setVisibility(int visibility) {
        // Invisible or Gone is applied to both progress bars;
        // any other value restores the state that matches the loading flag.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            placeholder.setVisibility(visibility);
            spinner.setVisibility(visibility);
        } else {
            updateVisibility(loading);
        }
    }


    /**
     * True shows the placeholder and hides the spinner, false the reverse; exactly one ends up
     * visible.
     */
    public final void updateVisibility(boolean visible) {
        placeholder.setVisibility(visible ? View.VISIBLE : View.GONE);
        spinner.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
