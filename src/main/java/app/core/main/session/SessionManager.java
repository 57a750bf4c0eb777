package app.core.main.session;

import app.core.main.session.source.SessionSource;

/** Holds the session of the app. */
public final class SessionManager {
    public final SessionSource source;

    public SessionManager(SessionSource source) {
        this.source = source;
    }
}
