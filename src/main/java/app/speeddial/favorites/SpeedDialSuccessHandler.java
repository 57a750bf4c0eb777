package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;
import a.e.b.b.i1;

import com.android.dialer.speeddial.SpeedDialFragment;

/** Let the fragment view handle the success. */
public final class SpeedDialSuccessHandler implements Futures.OnSuccessListener {
    private final SpeedDialFragment.LoadCallback callback;

    /**
     * The result must be an i1; any other type fails with ClassCastException before the fragment
     * is touched.
     */
    @Override
    public final void onSuccess(Object result) {
        SpeedDialFragment.LoadCallback loadCallback = callback;
        i1 favorites = (i1) result;
        // Updates the callback's enclosing fragment instance, not the callback itself.
        SpeedDialFragment.updateFavorites(loadCallback.this$0, favorites);
    }

    public SpeedDialSuccessHandler(SpeedDialFragment.LoadCallback callback) {
        this.callback = callback;
    }
}
