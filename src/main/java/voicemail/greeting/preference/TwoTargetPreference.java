package voicemail.greeting.preference;

import android.content.Context;

import androidx.preference.Preference;

import com.ixlalor.dialer.R;

/**
 * Subclasses must override getWidgetLayoutResource, because this constructor calls it.
 */
public class TwoTargetPreference extends Preference {
    public TwoTargetPreference(Context context) {
        super(context);
        b(R.layout.preference_two_target);
        int widgetLayoutResId = getWidgetLayoutResource();
        if (widgetLayoutResId != 0) {
            f(widgetLayoutResId);
        }
    }

    public int getWidgetLayoutResource() {
        // This base version throws.
        throw null;
    }

}
