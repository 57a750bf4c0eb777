// Stand-in for the vendor's two-state floating button: shows its normal image or its switched image.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class SwitchFloatingActionButton extends FloatingActionButton {
    private int normalImage;
    private int switchImage;
    private boolean switched;

    public SwitchFloatingActionButton(Context context) {
        super(context);
    }

    public SwitchFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNormalImageView(int resId) {
        normalImage = resId;
        if (!switched) {
            setImageResource(resId);
        }
    }

    public void setSwitchImageView(int resId) {
        switchImage = resId;
        if (switched) {
            setImageResource(resId);
        }
    }

    /** Shows the switched image. */
    public void a() {
        switched = true;
        setImageResource(switchImage);
    }

    /** Shows the normal image again. */
    public void b() {
        switched = false;
        setImageResource(normalImage);
    }

    public void setOpTintColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
