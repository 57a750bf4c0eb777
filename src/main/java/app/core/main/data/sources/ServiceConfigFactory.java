package app.core.main.data.sources;

import android.content.Context;
import app.contacts.provider.ServiceConfig;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new ServiceConfig on each call. */
public final class ServiceConfigFactory implements Factory<ServiceConfig> {
    public final Provider<Context> context;
    public final Provider<ListeningExecutorService> backgroundExecutor;
    public final Provider<ListeningExecutorService> mainExecutor;

    public ServiceConfigFactory(Provider<Context> context, Provider<ListeningExecutorService> backgroundExecutor, Provider<ListeningExecutorService> mainExecutor) {
        this.context = context;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    @Override
    public ServiceConfig get() {
        return new ServiceConfig(this.context.get(), this.backgroundExecutor.get(), this.mainExecutor.get());
    }
}
