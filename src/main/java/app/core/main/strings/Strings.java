package app.core.main.strings;

/** The strings of the app. */
public final class Strings {
}
