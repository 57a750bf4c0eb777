/*
 * A DataSource that stores a context, shared preferences and two listening executors, all passed
 * at construction and kept as final public fields.
 */
package app.core.main.data.sources;

import android.content.Context;
import android.content.SharedPreferences;
import app.core.main.data.DataSource;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Data source over the app preferences. */
public final class PrefsSource implements DataSource {
    public final Context context;
    public final SharedPreferences preferences;
    public final ListeningExecutorService backgroundExecutor;
    public final ListeningExecutorService mainExecutor;

    /**
     * The two executors share a type, so swapping the background and main arguments compiles
     * without error; callers must pass them in this order.
     */
    public PrefsSource(Context context, SharedPreferences preferences, ListeningExecutorService backgroundExecutor, ListeningExecutorService mainExecutor) {
        this.context = context;
        this.preferences = preferences;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }
}
