package app.core.main.strings.impl;

import app.core.main.strings.Strings;
import dagger.internal.Factory;

/** Builds the strings; the component keeps one. */
public final class StringsFactory implements Factory<Strings> {
    public static final StringsFactory INSTANCE = new StringsFactory();

    @Override
    public Strings get() {
        return new Strings();
    }
}
