/*
 * Holds a context, the SessionSource, preferences, an Authenticator, a ReportService, a PrefsCache
 * and two listening executors, each fixed at construction as a public final field. It has no
 * methods of its own.
 */
package app.core.main.session;

import android.content.Context;
import android.content.SharedPreferences;
import app.core.main.report.ReportService;
import app.core.main.session.auth.Authenticator;
import app.core.main.session.source.SessionSource;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Signs the session in and out through the Authenticator. */
public final class AuthController {
    public final Context context;
    public final SessionSource source;
    public final SharedPreferences preferences;
    public final Authenticator authenticator;
    public final ReportService reportService;
    public final PrefsCache prefsCache;
    public final ListeningExecutorService backgroundExecutor;
    public final ListeningExecutorService mainExecutor;

    /**
     * Of the eight parameters, two are executors of the same type. The background executor comes
     * before the main one, and swapping them compiles silently, so callers must keep this order.
     */
    public AuthController(Context context, SessionSource source, SharedPreferences preferences, Authenticator authenticator, ReportService reportService, PrefsCache prefsCache, ListeningExecutorService backgroundExecutor, ListeningExecutorService mainExecutor) {
        this.context = context;
        this.source = source;
        this.preferences = preferences;
        this.authenticator = authenticator;
        this.reportService = reportService;
        this.prefsCache = prefsCache;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }
}
