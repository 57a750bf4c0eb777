/*
 * Supplies StringResources through one shared factory instance. get() builds a new, field-less
 * object on every call, so any single copy must be kept by the caller.
 */
package app.core.main.strings.resources;

import app.core.main.strings.StringResources;
import dagger.internal.Factory;

/** Builds the string resources; the component keeps one. */
public final class StringResourcesFactory implements Factory<StringResources> {
    public static final StringResourcesFactory INSTANCE = new StringResourcesFactory();

    @Override
    public StringResources get() {
        return new StringResources();
    }
}
