package app.core.main.session.auth;

/** Hands out the sign-in state. */
public abstract class AuthComponent {
    public abstract AuthState getAuthState();
}
