package com.ixlalor.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlalor.dialer.R;

/**
 * Every constructor passes the same radio-button layout to f, so instances look identical however
 * they are created.
 */
public class OPRadioButtonPreference extends e.v.a_2{
    public OPRadioButtonPreference(Context context) {
        super(context);
        f (R.layout.preference_widget_radiobutton);
    }

    public OPRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        f (R.layout.preference_widget_radiobutton);
    }

    public OPRadioButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        f (R.layout.preference_widget_radiobutton);
    }

    /**
     * Replaces the inherited N with a no-op.
     */
    @Override
    public void N() {
    }
}
