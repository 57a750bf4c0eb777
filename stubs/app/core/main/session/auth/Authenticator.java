package app.core.main.session.auth;

import com.google.common.util.concurrent.ListeningExecutorService;

/** Stand-in for the sign-in service: it is not rebuilt, and signs no one in. */
public final class Authenticator {
    public final ListeningExecutorService executor;

    public Authenticator(ListeningExecutorService executor) {
        this.executor = executor;
    }
}
