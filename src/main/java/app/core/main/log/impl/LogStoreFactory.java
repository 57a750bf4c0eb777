package app.core.main.log.impl;

import app.core.main.log.LogStore;
import dagger.internal.Factory;

/** Builds the log store; the component keeps one. */
public final class LogStoreFactory implements Factory<LogStore> {
    public static final LogStoreFactory INSTANCE = new LogStoreFactory();

    @Override
    public LogStore get() {
        return new LogStore();
    }
}
