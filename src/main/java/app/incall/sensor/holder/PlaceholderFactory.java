/*
 * Exposes a shared Dagger factory whose get returns a new Placeholder on every call, never a
 * cached one.
 */
package app.incall.sensor.holder;

import dagger.internal.Factory;

public final class PlaceholderFactory implements Factory {
    public static final PlaceholderFactory INSTANCE = new PlaceholderFactory();

    @Override public Object get() {
        return new Placeholder();
    }
}
