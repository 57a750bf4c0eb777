package app.core.main.modules;

import app.core.main.session.source.SessionSource;
import app.core.main.session.source.local.SessionStore;
import app.core.main.session.source.remote.SessionDataSource;

/** Joins the local and remote halves of the session. */
public final class SessionSourceModule {
    private SessionSourceModule() {}

    public static SessionSource createSessionSource(SessionStore local, SessionDataSource remote) {
        return new SessionSource(local, remote);
    }
}
