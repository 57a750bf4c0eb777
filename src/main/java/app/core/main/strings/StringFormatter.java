package app.core.main.strings;

/** Formats the strings of the app. */
public final class StringFormatter {
}
