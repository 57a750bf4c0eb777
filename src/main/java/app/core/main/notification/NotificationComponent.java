package app.core.main.notification;

/** Component of notifications. */
public abstract class NotificationComponent {
}
