/*
 * Calls the local SessionStore provider and then the remote SessionDataSource provider once each
 * per get(), and joins the results through SessionSourceModule.createSessionSource, which builds a
 * new SessionSource every time.
 */
package app.core.main.session;

import app.core.main.modules.SessionSourceModule;
import app.core.main.session.source.SessionSource;
import app.core.main.session.source.local.SessionStore;
import app.core.main.session.source.remote.SessionDataSource;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new SessionSource on each call. */
public final class SessionSourceFactory implements Factory<SessionSource> {
    public final Provider<SessionStore> local;
    public final Provider<SessionDataSource> remote;

    public SessionSourceFactory(Provider<SessionStore> local, Provider<SessionDataSource> remote) {
        this.local = local;
        this.remote = remote;
    }

    @Override
    public SessionSource get() {
        // Both providers run before the module is called, so if either one fails, no SessionSource
        // is created.
        return SessionSourceModule.createSessionSource(this.local.get(), this.remote.get());
    }
}
