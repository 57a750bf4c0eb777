/*
 * Supplies StringFormatter objects through one shared factory instance. get() builds a new
 * formatter on every call, and that formatter has no fields.
 */
package app.core.main.strings.impl;

import app.core.main.strings.StringFormatter;
import dagger.internal.Factory;

/** Builds the formatter; the component keeps one. */
public final class StringFormatterFactory implements Factory<StringFormatter> {
    public static final StringFormatterFactory INSTANCE = new StringFormatterFactory();

    @Override
    public StringFormatter get() {
        return new StringFormatter();
    }
}
