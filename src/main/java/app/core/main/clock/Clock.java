package app.core.main.clock;

/** The clock that the app reads the time from. */
public interface Clock {
}
