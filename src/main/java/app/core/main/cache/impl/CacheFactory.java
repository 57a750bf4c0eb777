package app.core.main.cache.impl;

import app.core.main.cache.Cache;
import dagger.internal.Factory;

/** Builds the cache; the component keeps one. */
public final class CacheFactory implements Factory<Cache> {
    public static final CacheFactory INSTANCE = new CacheFactory();

    @Override
    public Cache get() {
        return new Cache();
    }
}
