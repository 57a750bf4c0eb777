package com.ixlalor.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.ixlalor.dialer.R;

/**
 * Every constructor passes the same radio-button layout, so instances look identical however
 * they are created.
 */
public class OPRadioButtonPreference extends CheckBoxPreference {
    public OPRadioButtonPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_widget_radiobutton);
    }

    public OPRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_radiobutton);
    }

    public OPRadioButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.preference_widget_radiobutton);
    }

    /**
     * A click does not flip the radio button; the screen that shows it sets which one is checked.
     */
    @Override
    protected void onClick() {
    }
}
