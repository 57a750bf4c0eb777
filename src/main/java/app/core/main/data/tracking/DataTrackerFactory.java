/*
 * Builds a DataTracker from four providers, asking each once per get(). Every tracker therefore
 * gets whatever list, report service, cache and executor those providers yield at that moment.
 */
package app.core.main.data.tracking;

import app.core.main.data.DataSource;
import app.core.main.report.ReportService;
import app.core.main.session.PrefsCache;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new DataTracker on each call. */
public final class DataTrackerFactory implements Factory<DataTracker> {
    /**
     * The source list arrives through a Provider, so which sources the tracker sees, and in what
     * order, is decided by that provider and not here.
     */
    public final Provider<ImmutableList<DataSource>> sources;
    public final Provider<ReportService> reportService;
    public final Provider<PrefsCache> prefsCache;
    public final Provider<ListeningExecutorService> executor;

    public DataTrackerFactory(Provider<ImmutableList<DataSource>> sources, Provider<ReportService> reportService, Provider<PrefsCache> prefsCache, Provider<ListeningExecutorService> executor) {
        this.sources = sources;
        this.reportService = reportService;
        this.prefsCache = prefsCache;
        this.executor = executor;
    }

    @Override
    public DataTracker get() {
        return new DataTracker(this.sources.get(), this.reportService.get(), this.prefsCache.get(), this.executor.get());
    }
}
