// Stand-in for the vendor's app bar: a Toolbar with a title and an optional back arrow.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class Appbar extends Toolbar {
    public Appbar(Context context) {
        super(context);
    }

    public Appbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Appbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the back arrow as the navigation button, or removes it. */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (enabled) {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        } else {
            setNavigationIcon(null);
        }
    }
}
