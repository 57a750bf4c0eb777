/*
 * Holds the list of data sources together with a ReportService, a PrefsCache and a listening
 * executor, all fixed at construction. The list is a Guava ImmutableList, so sources cannot be
 * added, removed or reordered through it later.
 */
package app.core.main.data.tracking;

import app.core.main.data.DataSource;
import app.core.main.report.ReportService;
import app.core.main.session.PrefsCache;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Tracks the data of its sources, reporting to the report service. */
public final class DataTracker {
    public final ImmutableList<DataSource> sources;
    public final ReportService reportService;
    public final PrefsCache prefsCache;
    public final ListeningExecutorService executor;

    public DataTracker(ImmutableList<DataSource> sources, ReportService reportService, PrefsCache prefsCache, ListeningExecutorService executor) {
        this.sources = sources;
        this.reportService = reportService;
        this.prefsCache = prefsCache;
        this.executor = executor;
    }
}
