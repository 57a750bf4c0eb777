/*
 * A DataSource that keeps the context, listening executor and PrefStore passed to its constructor
 * as final public fields, and defines no methods.
 */
package app.core.main.data.files;

import android.content.Context;
import app.core.main.data.DataSource;
import app.core.main.session.store.PrefStore;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Data source that writes the files of the app. */
public final class FileWriter implements DataSource {
    public final Context context;
    public final ListeningExecutorService executor;
    public final PrefStore prefStore;

    public FileWriter(Context context, ListeningExecutorService executor, PrefStore prefStore) {
        this.context = context;
        this.executor = executor;
        this.prefStore = prefStore;
    }
}
