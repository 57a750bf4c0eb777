/*
 * Futures error callback that passes the failure to AddFavoriteActivity.onAddFailure and then ends
 * by throwing instead of returning normally.
 */
package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;

import com.android.dialer.speeddial.AddFavoriteActivity;

/** Let AddFavoriteActivity handle the failure. */
public final class AddFavoriteFailureHandler implements Futures.ErrorCallback {
    private final AddFavoriteActivity activity;

    public AddFavoriteFailureHandler(AddFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable error) {
        activity.onAddFailure(error);
        throw null;
    }
}
