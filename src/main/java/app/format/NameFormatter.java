package app.format;

import android.content.res.Resources;

import app.telecom.duo.Token;

/** Formats the names shown on the call details screen, with the app's resources. */
public class NameFormatter {
    public final Resources resources;
    public final Token component;

    public NameFormatter(Resources resources, Token component) {
        this.resources = resources;
        this.component = component;
    }
}
