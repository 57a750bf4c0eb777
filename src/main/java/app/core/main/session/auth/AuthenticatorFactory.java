/*
 * Builds a new Authenticator around the listening executor its provider yields, asking the
 * provider once per get(), so every Authenticator made here is given that executor.
 */
package app.core.main.session.auth;

import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new Authenticator on each call. */
public final class AuthenticatorFactory implements Factory<Authenticator> {
    public final Provider<ListeningExecutorService> executor;

    public AuthenticatorFactory(Provider<ListeningExecutorService> executor) {
        this.executor = executor;
    }

    @Override
    public Authenticator get() {
        return new Authenticator(this.executor.get());
    }
}
