package app.core.main.cache;

/** Hands out the cache. */
public abstract class CacheComponent {
    public abstract Cache getComponent();
}
