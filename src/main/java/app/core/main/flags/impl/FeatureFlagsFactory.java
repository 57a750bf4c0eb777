package app.core.main.flags.impl;

import android.content.Context;
import app.feature.FeatureFlags;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Builds the feature flags. */
public final class FeatureFlagsFactory implements Factory<FeatureFlags> {
    public final Provider<Context> context;

    public FeatureFlagsFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public FeatureFlags get() {
        // The flags live in the system settings of the application that the context belongs to.
        Preconditions.checkNotNull(this.context.get());
        return new FeatureFlags();
    }
}
