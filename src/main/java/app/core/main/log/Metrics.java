package app.core.main.log;

/** The metrics that the app keeps. */
public final class Metrics {
}
