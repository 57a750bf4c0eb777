/*
 * Bundles a context with a background executor and a main executor for a data source. The
 * constructor only stores the three references as given and does no work of its own.
 */
package app.contacts.provider;

import android.content.Context;
import app.core.main.data.DataSource;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Data source over the configuration of the services a context offers. */
public final class ServiceConfig implements DataSource {
    public final Context context;
    public final ListeningExecutorService backgroundExecutor;
    public final ListeningExecutorService mainExecutor;

    public ServiceConfig(Context context, ListeningExecutorService backgroundExecutor, ListeningExecutorService mainExecutor) {
        this.context = context;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }
}
