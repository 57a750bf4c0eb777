// Stand-in for the vendor's radio preference: a check preference that a tap checks but never unchecks.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButtonPreference extends CheckBoxPreference {
    public RadioButtonPreference(Context context) {
        super(context);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        if (!isChecked()) {
            super.onClick();
        }
    }
}
