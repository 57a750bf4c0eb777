package app.core.main.log;

import app.store.StoreProvider;

/** Hands out the enriched-call store (see StoreProvider.getInstance). */
public abstract class LogComponent extends StoreProvider {
}
