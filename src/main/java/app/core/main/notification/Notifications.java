package app.core.main.notification;

/** The notifications of the app. */
public final class Notifications {
}
