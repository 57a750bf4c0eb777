/*
 * Builds a SessionManager around the SessionSource its provider yields, calling the provider once
 * per get(); each call returns a new manager.
 */
package app.core.main.session;

import app.core.main.session.source.SessionSource;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the SessionManager; the component keeps one. */
public final class SessionManagerFactory implements Factory<SessionManager> {
    public final Provider<SessionSource> source;

    public SessionManagerFactory(Provider<SessionSource> source) {
        this.source = source;
    }

    @Override
    public SessionManager get() {
        return new SessionManager(this.source.get());
    }
}
