/*
 * Builds an AuthController from eight providers, calling each exactly once per get() in the
 * constructor's parameter order. Each call returns a new controller, so keeping a single one is up
 * to whatever owns this factory.
 */
package app.core.main.session;

import android.content.Context;
import android.content.SharedPreferences;
import app.core.main.report.ReportService;
import app.core.main.session.auth.Authenticator;
import app.core.main.session.source.SessionSource;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the AuthController; the component keeps one. */
public final class AuthControllerFactory implements Factory<AuthController> {
    public final Provider<Context> context;
    public final Provider<SessionSource> source;
    public final Provider<SharedPreferences> preferences;
    public final Provider<Authenticator> authenticator;
    public final Provider<ReportService> reportService;
    public final Provider<PrefsCache> prefsCache;
    /**
     * The two executor providers share a type, so only their field and argument position tells
     * background from main.
     */
    public final Provider<ListeningExecutorService> backgroundExecutor;
    public final Provider<ListeningExecutorService> mainExecutor;

    public AuthControllerFactory(Provider<Context> context, Provider<SessionSource> source, Provider<SharedPreferences> preferences, Provider<Authenticator> authenticator, Provider<ReportService> reportService, Provider<PrefsCache> prefsCache, Provider<ListeningExecutorService> backgroundExecutor, Provider<ListeningExecutorService> mainExecutor) {
        this.context = context;
        this.source = source;
        this.preferences = preferences;
        this.authenticator = authenticator;
        this.reportService = reportService;
        this.prefsCache = prefsCache;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    @Override
    public AuthController get() {
        // Arguments are evaluated left to right, so the context provider runs first and the main
        // executor provider last. Any provider that throws stops the build before a controller
        // exists.
        return new AuthController(this.context.get(), this.source.get(), this.preferences.get(), this.authenticator.get(), this.reportService.get(), this.prefsCache.get(), this.backgroundExecutor.get(), this.mainExecutor.get());
    }
}
