/*
 * Singleton futures error callback that passes the failure to SpeedDialFragment.handleError and
 * then ends by throwing instead of returning normally.
 */
package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;

import com.android.dialer.speeddial.SpeedDialFragment;

public final class SpeedDialErrorHandler implements Futures.ErrorCallback {
    public static final SpeedDialErrorHandler INSTANCE = new SpeedDialErrorHandler();

    private SpeedDialErrorHandler() {}

    @Override
    public final void onFailure(Throwable error) {
        SpeedDialFragment.handleError(error);
        throw null;
    }
}
