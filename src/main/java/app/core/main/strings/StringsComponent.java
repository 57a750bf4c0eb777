package app.core.main.strings;

/** Hands out the strings. */
public abstract class StringsComponent {
    public abstract Strings getStrings();
}
