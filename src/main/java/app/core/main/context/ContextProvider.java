package app.core.main.context;

import android.content.Context;

import app.component.ContextModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides the context of a ContextModule. */
public final class ContextProvider implements Factory<Context> {
    public final ContextModule module;

    public ContextProvider(ContextModule module) {
        this.module = module;
    }

    /** Throws NullPointerException when the module holds no context. */
    public static Context getContext(ContextModule module) {
        return Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Context get() {
        return getContext(this.module);
    }
}
