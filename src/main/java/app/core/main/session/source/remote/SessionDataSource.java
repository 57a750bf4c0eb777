/*
 * Bundles the data tracker with two executors, a background one and a main one, for the remote
 * session source. It stores them and does nothing else.
 */
package app.core.main.session.source.remote;

import app.core.main.data.tracking.DataTracker;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Session data from the tracked data sources. */
public final class SessionDataSource {
    public final DataTracker tracker;
    public final ListeningExecutorService backgroundExecutor;
    /**
     * Both executors have the same type, so nothing here tells them apart beyond which constructor
     * slot each was passed in.
     */
    public final ListeningExecutorService mainExecutor;

    public SessionDataSource(DataTracker tracker, ListeningExecutorService backgroundExecutor, ListeningExecutorService mainExecutor) {
        this.tracker = tracker;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }
}
