package app.dialer.common.concurrent;

import com.google.common.util.concurrent.FutureCallback;

/** Ignores the result and fails loudly on an error. */
public class DefaultFutureCallback<T> implements FutureCallback<T> {
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Throwable error) {
        throw new RuntimeException(error);
    }
}
