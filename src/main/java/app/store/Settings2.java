package app.store;

import app.store.settings2.Settings2Builder;

public abstract class Settings2 {
    /**
     * Initialised before the static block below runs, so DEFAULT keeps every flag off, as
     * createBuilder leaves it.
     */
    public static final Settings2 DEFAULT = Settings2.createBuilder().build();

    static {
        // Builds a settings instance with enabled, visible and synced on; the result is not kept.
        Builder builder = Settings2.createBuilder();
        builder.setEnabled(true);
        // The cast holds because createBuilder always returns a Settings2Builder; visible and
        // synced have no setter on Builder.
        Settings2Builder settingsBuilder = (Settings2Builder) builder;
        settingsBuilder.visible = true;
        settingsBuilder.synced = true;
        builder.build();
    }

    // Returns a builder with every flag off.
    public static Builder createBuilder() {

        Settings2Builder builder = new Settings2Builder();
        builder.setEnabled(false);
        builder.visible = false;
        builder.synced = false;
        builder.archived = false;
        return builder;
    }

    public abstract static class Builder {

        public abstract Builder setEnabled(boolean enabled);

        public abstract Settings2 build();

    }
}
