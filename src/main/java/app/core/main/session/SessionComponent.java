package app.core.main.session;

/** Component of the session. */
public abstract class SessionComponent {
}
