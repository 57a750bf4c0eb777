package app.core.main.session.auth;

import app.core.main.session.source.SessionSource;

/** The sign-in state of a session. */
public final class AuthState {
    public final SessionSource source;

    public AuthState(SessionSource source) {
        this.source = source;
    }
}
