/*
 * Builds a FileReader from a context, a listening executor and a PrefStore, asking all three
 * sources afresh on every get().
 */
package app.core.main.data.files;

import android.content.Context;
import app.core.main.session.store.PrefStoreFactory;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new FileReader on each call, each with its own PrefStore. */
public final class DataLoader implements Factory<FileReader> {
    public final Provider<Context> context;
    public final Provider<ListeningExecutorService> executor;
    /**
     * Held directly rather than through a Provider, but its get() is still called once for every
     * FileReader built.
     */
    public final PrefStoreFactory prefStore;

    public DataLoader(Provider<Context> context, Provider<ListeningExecutorService> executor, PrefStoreFactory prefStore) {
        this.context = context;
        this.executor = executor;
        this.prefStore = prefStore;
    }

    @Override
    public FileReader get() {
        return new FileReader(this.context.get(), this.executor.get(), this.prefStore.get());
    }
}
