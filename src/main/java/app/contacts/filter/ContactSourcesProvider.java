/*
 * Dagger factory that assembles a DataBundle from four injected providers: the list of data
 * sources, a ContactMessage cache, a TaskRunner and an executor service.
 */
package app.contacts.filter;

import app.cache.ContactMessage;
import app.contacts.DataSource;
import app.tasks.TaskRunner;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactSourcesProvider implements Factory {
    public final Provider<ContactMessage> cacheProvider;
    public final Provider<TaskRunner> contextProvider;
    public final Provider<ListeningExecutorService> executorProvider;
    public final Provider<ImmutableList<DataSource>> sourcesProvider;

    /**
     * Callers pass the providers in the order sources, cache, context, executor, which differs
     * from the order the fields are declared in.
     */
    public ContactSourcesProvider(Provider<ImmutableList<DataSource>> sources, Provider<ContactMessage> cache, Provider<TaskRunner> context, Provider<ListeningExecutorService> executor) {
        this.sourcesProvider = sources;
        this.cacheProvider = cache;
        this.contextProvider = context;
        this.executorProvider = executor;
    }

    @Override
    public Object get() {
        // Each call asks every provider again and builds a new DataBundle, so this factory keeps
        // no instance between calls.
        return new DataBundle(this.sourcesProvider.get(), this.cacheProvider.get(), this.contextProvider.get(), this.executorProvider.get());
    }
}
