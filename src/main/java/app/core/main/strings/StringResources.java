package app.core.main.strings;

/** The string resources of the app. */
public final class StringResources {
}
