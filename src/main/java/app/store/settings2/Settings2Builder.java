/*
 * Collects four flags and freezes them into Value, a Settings2 subclass whose fields are all
 * final. Only setEnabled is overridden, so visible, synced and archived stay false unless their
 * public fields are set directly.
 */
package app.store.settings2;

import app.store.Settings2;

/** The builder behind Settings2.createBuilder; the built settings keep its flags. */
public final class Settings2Builder extends Settings2.Builder {
    public boolean enabled;
    public boolean visible;
    public boolean synced;
    public boolean archived;

    @Override
    public Settings2.Builder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public Settings2 build() {
        // Each build makes a new Value from the current flags, so later changes to the builder
        // leave settings that were already built unchanged.
        return new Value(enabled, visible, synced, archived);
    }

    public static final class Value extends Settings2 {
        public final boolean enabled;
        public final boolean visible;
        public final boolean synced;
        public final boolean archived;

        Value(boolean enabled, boolean visible, boolean synced, boolean archived) {
            this.enabled = enabled;
            this.visible = visible;
            this.synced = synced;
            this.archived = archived;
        }
    }
}
