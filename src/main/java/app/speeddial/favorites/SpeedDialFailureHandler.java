/*
 * Singleton futures error callback that passes the failure to SpeedDialFragment.handleFailure and
 * then ends by throwing instead of returning normally.
 */
package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;

import com.android.dialer.speeddial.SpeedDialFragment;

public final class SpeedDialFailureHandler implements Futures.ErrorCallback {
    public static final SpeedDialFailureHandler INSTANCE = new SpeedDialFailureHandler();

    private SpeedDialFailureHandler() {}

    @Override
    public final void onFailure(Throwable error) {
        SpeedDialFragment.handleFailure(error);
        throw null;
    }
}
