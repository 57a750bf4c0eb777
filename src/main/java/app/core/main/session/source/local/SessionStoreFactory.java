/*
 * Builds a new SessionStore on each get() call. The executor comes from its provider, and the
 * PrefStore comes from PrefStoreFactory, which wraps the provided DataStore in a fresh PrefStore
 * each time.
 */
package app.core.main.session.source.local;

import app.core.main.session.store.PrefStoreFactory;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds a SessionStore. */
public final class SessionStoreFactory implements Factory<SessionStore> {
    public final Provider<ListeningExecutorService> executor;
    /**
     * Held as the concrete factory rather than a Provider, but calling get() on it still yields a
     * new PrefStore per SessionStore.
     */
    public final PrefStoreFactory prefStore;

    public SessionStoreFactory(Provider<ListeningExecutorService> executor, PrefStoreFactory prefStore) {
        this.executor = executor;
        this.prefStore = prefStore;
    }

    @Override
    public SessionStore get() {
        return new SessionStore(this.executor.get(), this.prefStore.get());
    }
}
