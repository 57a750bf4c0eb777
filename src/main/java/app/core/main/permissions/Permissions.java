package app.core.main.permissions;

/** The permissions of the app. */
public final class Permissions {
}
