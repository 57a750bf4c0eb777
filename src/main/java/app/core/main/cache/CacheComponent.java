package app.core.main.cache;

import app.telecom.duo.ServiceLocator;

/** Hands out the video calling app's tags (see ServiceLocator.getInstance). */
public abstract class CacheComponent extends ServiceLocator {
}
