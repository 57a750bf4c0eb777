/*
 * Makes a fresh SettingsStore on every get(), wrapping whatever context the provider returns at
 * that moment.
 */
package app.core.main.settings;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new SettingsStore on each call. */
public final class SettingsStoreFactory implements Factory<SettingsStore> {
    public final Provider<Context> context;

    public SettingsStoreFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public SettingsStore get() {
        // No instance is cached here; any sharing must come from the caller.
        return new SettingsStore(this.context.get());
    }
}
