package app.core.main.settings;

/** Hands out the settings store. */
public abstract class SettingsComponent {
    public abstract SettingsStore getSettings();
}
