/*
 * Gives the row the two-target layout, then asks the subclass for its second-target layout id
 * during construction. A non-zero id is installed as the widget layout.
 */
package voicemail.greeting.preference;

import android.content.Context;

import androidx.preference.Preference;

import com.ixlalor.dialer.R;

/**
 * Subclasses must override getSecondTargetResId, because this constructor calls it.
 */
public class TwoTargetPreference extends Preference {
    public TwoTargetPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_two_target);
        int widgetLayoutResId = getSecondTargetResId();
        // An id of zero leaves the default widget layout in place.
        if (widgetLayoutResId != 0) {
            setWidgetLayoutResource(widgetLayoutResId);
        }
    }

    public int getSecondTargetResId() {
        throw null;
    }

}
