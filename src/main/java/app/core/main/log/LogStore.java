package app.core.main.log;

/** The store of the app log. */
public final class LogStore {
}
