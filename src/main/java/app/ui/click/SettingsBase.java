package app.ui.click;

/**
 * Base of the classes that read and write a settings value.
 */
public class SettingsBase {
}
