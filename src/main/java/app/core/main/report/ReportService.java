/*
 * Pairs a ReportStore with a listening executor, both fixed at construction; it holds no other
 * state.
 */
package app.core.main.report;

import com.google.common.util.concurrent.ListeningExecutorService;

/** Files reports into the report store. */
public final class ReportService {
    public final ReportStore store;
    public final ListeningExecutorService executor;

    public ReportService(ReportStore store, ListeningExecutorService executor) {
        this.store = store;
        this.executor = executor;
    }
}
