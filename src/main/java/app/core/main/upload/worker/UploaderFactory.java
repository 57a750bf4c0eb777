/*
 * Builds an Uploader on each get(). The context, executor and sender are pulled from providers,
 * while the same tracker object is passed every time.
 */
package app.core.main.upload.worker;

import android.content.Context;
import app.core.main.analytics.AnalyticsTracker;
import app.core.main.analytics.sender.AnalyticsSender;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the Uploader; the component keeps one. */
public final class UploaderFactory implements Factory<Uploader> {
    public final Provider<Context> context;
    public final Provider<ListeningExecutorService> executor;
    /**
     * Unlike the other three dependencies, the tracker is held directly rather than through a
     * Provider, so every Uploader this factory builds shares this one instance.
     */
    public final AnalyticsTracker tracker;
    public final Provider<AnalyticsSender> sender;

    public UploaderFactory(Provider<Context> context, Provider<ListeningExecutorService> executor, AnalyticsTracker tracker, Provider<AnalyticsSender> sender) {
        this.context = context;
        this.executor = executor;
        this.tracker = tracker;
        this.sender = sender;
    }

    @Override
    public Uploader get() {
        // Each call asks the three providers afresh, in the order of the Uploader constructor.
        return new Uploader(this.context.get(), this.executor.get(), this.tracker, this.sender.get());
    }
}
