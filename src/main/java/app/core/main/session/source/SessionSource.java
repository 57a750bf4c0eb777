package app.core.main.session.source;

import app.core.main.session.source.local.SessionStore;
import app.core.main.session.source.remote.SessionDataSource;

/** The session: its local store and its remote source. */
public final class SessionSource {
    public final SessionStore local;
    public final SessionDataSource remote;

    public SessionSource(SessionStore local, SessionDataSource remote) {
        this.local = local;
        this.remote = remote;
    }
}
