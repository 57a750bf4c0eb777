/*
 * Builds a ReportService from a store provider and an executor provider, calling each once per
 * get(). A new service comes back every time, while whether the store is shared depends on that
 * provider.
 */
package app.core.main.report;

import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new ReportService on each call, over the one report store. */
public final class ReportServiceFactory implements Factory<ReportService> {
    public final Provider<ReportStore> store;
    public final Provider<ListeningExecutorService> executor;

    public ReportServiceFactory(Provider<ReportStore> store, Provider<ListeningExecutorService> executor) {
        this.store = store;
        this.executor = executor;
    }

    @Override
    public ReportService get() {
        return new ReportService(this.store.get(), this.executor.get());
    }
}
