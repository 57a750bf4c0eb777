package app.contacts.filter;

import app.cache.ContactMessage;
import app.contacts.DataSource;
import app.tasks.TaskRunner;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Factory;

import h.a.a_2;

public final class ContactSourcesProvider implements Factory {
    public final a_2<ContactMessage> cacheProvider;
    public final a_2<TaskRunner> contextProvider;
    public final a_2<ListeningExecutorService> executorProvider;
    public final a_2<ImmutableList<DataSource>> sourcesProvider;

    public ContactSourcesProvider(a_2<ImmutableList<DataSource>> sources, a_2<ContactMessage> cache, a_2<TaskRunner> context, a_2<ListeningExecutorService> executor) {
        this.sourcesProvider = sources;
        this.cacheProvider = cache;
        this.contextProvider = context;
        this.executorProvider = executor;
    }

    @Override
    public Object get() {
        // Each call builds a new DataBundle and asks every provider again. Arguments follow the
        // constructor's order (sources, cache, context, executor), not the field order.
        return new DataBundle(this.sourcesProvider.get(), this.cacheProvider.get(), this.contextProvider.get(), this.executorProvider.get());
    }
}
