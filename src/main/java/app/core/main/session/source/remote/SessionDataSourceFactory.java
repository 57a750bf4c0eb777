/*
 * Creates a new SessionDataSource on each get(). Each of its three providers is asked once per
 * call, in the order tracker, background executor, main executor.
 */
package app.core.main.session.source.remote;

import app.core.main.data.tracking.DataTracker;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new SessionDataSource on each call. */
public final class SessionDataSourceFactory implements Factory<SessionDataSource> {
    public final Provider<DataTracker> tracker;
    public final Provider<ListeningExecutorService> backgroundExecutor;
    public final Provider<ListeningExecutorService> mainExecutor;

    public SessionDataSourceFactory(Provider<DataTracker> tracker, Provider<ListeningExecutorService> backgroundExecutor, Provider<ListeningExecutorService> mainExecutor) {
        this.tracker = tracker;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    @Override
    public SessionDataSource get() {
        // The argument order must match the SessionDataSource constructor. The two executors share
        // a type, so swapping them would still compile but would hand background work to the main
        // executor.
        return new SessionDataSource(this.tracker.get(), this.backgroundExecutor.get(), this.mainExecutor.get());
    }
}
