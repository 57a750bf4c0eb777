/*
 * Holds what an upload needs: a context, an executor, the analytics tracker whose contents are
 * uploaded, and the sender. The constructor only stores these four references and starts no work.
 */
package app.core.main.upload.worker;

import android.content.Context;
import app.core.main.analytics.AnalyticsTracker;
import app.core.main.analytics.sender.AnalyticsSender;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Uploads what the analytics tracker holds through its sender. */
public final class Uploader {
    public final Context context;
    public final ListeningExecutorService executor;
    public final AnalyticsTracker tracker;
    public final AnalyticsSender sender;

    /**
     * No argument is checked for null; each is stored exactly as given.
     */
    public Uploader(Context context, ListeningExecutorService executor, AnalyticsTracker tracker, AnalyticsSender sender) {
        this.context = context;
        this.executor = executor;
        this.tracker = tracker;
        this.sender = sender;
    }
}
