/*
 * Singleton futures error callback that rethrows any failure wrapped in a RuntimeException, with
 * the original failure as its cause.
 */
package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;

public final class RethrowErrorHandler implements Futures.ErrorCallback {
    public static final RethrowErrorHandler INSTANCE = new RethrowErrorHandler();

    @Override
    public final void onFailure(Throwable error) {
        throw new RuntimeException(error);
    }

    private RethrowErrorHandler() {}
}
