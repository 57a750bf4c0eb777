package app.core.main.cache;

/** The app-wide cache. */
public final class Cache {
}
