/*
 * Builds a FileWriter from a context, a listening executor and a PrefStore, calling the two
 * providers and the store factory once each per get().
 */
package app.core.main.data.files;

import android.content.Context;
import app.core.main.session.store.PrefStoreFactory;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new FileWriter on each call, each with its own PrefStore. */
public final class DataWriter implements Factory<FileWriter> {
    public final Provider<Context> context;
    public final Provider<ListeningExecutorService> executor;
    /**
     * A PrefStoreFactory held as is rather than wrapped in a Provider; its get() runs for every
     * FileWriter made.
     */
    public final PrefStoreFactory prefStore;

    public DataWriter(Provider<Context> context, Provider<ListeningExecutorService> executor, PrefStoreFactory prefStore) {
        this.context = context;
        this.executor = executor;
        this.prefStore = prefStore;
    }

    @Override
    public FileWriter get() {
        return new FileWriter(this.context.get(), this.executor.get(), this.prefStore.get());
    }
}
