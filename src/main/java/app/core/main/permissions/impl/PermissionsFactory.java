/*
 * A stateless factory reached through INSTANCE. Each get() constructs a new Permissions, so
 * callers that need a single one must cache it.
 */
package app.core.main.permissions.impl;

import app.core.main.permissions.Permissions;
import dagger.internal.Factory;

/** Builds the permissions; the component keeps one. */
public final class PermissionsFactory implements Factory<Permissions> {
    public static final PermissionsFactory INSTANCE = new PermissionsFactory();

    @Override
    public Permissions get() {
        return new Permissions();
    }
}
