package app.contacts.filter;

import app.cache.ContactMessage;
import app.contacts.DataSource;
import app.tasks.TaskRunner;
import a.e.b.b.i1;
import a.e.b.e.a.u;

import f.b.b;

import h.a.a_2;

public final class ContactSourcesProvider implements b {
    public final a_2<ContactMessage> cacheProvider;
    public final a_2<TaskRunner> contextProvider;
    public final a_2<u> executorProvider;
    public final a_2<i1<DataSource>> sourcesProvider;

    public ContactSourcesProvider(a_2<i1<DataSource>> sources, a_2<ContactMessage> cache, a_2<TaskRunner> context, a_2<u> executor) {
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
