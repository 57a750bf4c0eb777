/*
 * Singleton futures error callback that turns every failure into a RuntimeException whose cause is
 * the original error.
 */
package app.speeddial.favorites;

import app.core.dialer.common.concurrent.Futures;

public final class RethrowFailureHandler implements Futures.ErrorCallback {
    public static final RethrowFailureHandler INSTANCE = new RethrowFailureHandler();

    @Override
    public final void onFailure(Throwable error) {
        throw new RuntimeException(error);
    }

    private RethrowFailureHandler() {}
}
