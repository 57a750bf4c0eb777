/*
 * One shared listener that forwards a SearchView close to RecorderFileActivity.onSearchClose. It
 * returns true, which tells SearchView that the close was handled and its default behaviour is
 * skipped.
 */
package app.recorder.ui;

import androidx.appcompat.widget.SearchView;

import com.android.dialer.oneplus.recorder.view.RecorderFileActivity;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    public static final SearchCloseListener INSTANCE = new SearchCloseListener();

    private SearchCloseListener() {
    }

    @Override
    public final boolean onClose() {
        RecorderFileActivity.onSearchClose();
        return true;
    }
}
