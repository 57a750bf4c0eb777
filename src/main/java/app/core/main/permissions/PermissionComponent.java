package app.core.main.permissions;

/** Hands out the permissions. */
public abstract class PermissionComponent {
    public abstract Permissions getPermissions();
}
