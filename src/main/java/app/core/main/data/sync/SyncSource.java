/*
 * A DataSource holding two listening executors, shared preferences and a ClockHelper, each set
 * once in the constructor as a final public field.
 */
package app.core.main.data.sync;

import android.content.SharedPreferences;
import app.core.main.clock.ClockHelper;
import app.core.main.data.DataSource;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Data source that syncs the others, on a clock. */
public final class SyncSource implements DataSource {
    public final ListeningExecutorService backgroundExecutor;
    public final ListeningExecutorService mainExecutor;
    public final SharedPreferences preferences;
    public final ClockHelper clock;

    /**
     * Takes the background executor before the main one, matching the order in which
     * SyncCoordinator passes them.
     */
    public SyncSource(ListeningExecutorService backgroundExecutor, ListeningExecutorService mainExecutor, SharedPreferences preferences, ClockHelper clock) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
        this.preferences = preferences;
        this.clock = clock;
    }
}
