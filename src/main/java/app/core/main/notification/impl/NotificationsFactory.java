/*
 * One shared factory is kept in INSTANCE, and its get() returns a new Notifications each time;
 * keeping only one is up to the caller.
 */
package app.core.main.notification.impl;

import app.core.main.notification.Notifications;
import dagger.internal.Factory;

/** Builds the notifications; the component keeps one. */
public final class NotificationsFactory implements Factory<Notifications> {
    public static final NotificationsFactory INSTANCE = new NotificationsFactory();

    @Override
    public Notifications get() {
        return new Notifications();
    }
}
