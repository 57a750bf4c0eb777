package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;
import com.google.common.collect.ImmutableList;

import com.android.dialer.speeddial.SpeedDialFragment;

/** Let the fragment view handle the success. */
public final class SpeedDialSuccessHandler implements Futures.OnSuccessListener {
    private final SpeedDialFragment.LoadCallback callback;

    /**
     * The result must be an ImmutableList; any other type fails with ClassCastException before the fragment
     * is touched.
     */
    @Override
    public final void onSuccess(Object result) {
        SpeedDialFragment.LoadCallback loadCallback = callback;
        ImmutableList favorites = (ImmutableList) result;
        // Updates the callback's enclosing fragment instance, not the callback itself.
        SpeedDialFragment.updateFavorites(loadCallback.fragment, favorites);
    }

    public SpeedDialSuccessHandler(SpeedDialFragment.LoadCallback callback) {
        this.callback = callback;
    }
}
