/*
 * An OPCheckableImageView that takes its icon and both content descriptions from styled attributes
 * and uses half the RTT click-area width as its radius. initAttributes runs after the parent
 * constructor has finished, so these values replace the ones set by the parent's init.
 */
package com.android.incallui.oneplus;

import app.core.ui.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixlalor.dialer.R;

public class OPRTTCheckableImageView extends OPCheckableImageView {

    public OPRTTCheckableImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public OPRTTCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public OPRTTCheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public OPRTTCheckableImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, Styleables.OPRTTCheckableImageView);

        // The icon comes from index 2, and because setBackground ignores null, a missing attribute
        // leaves no icon.
        setBackground(attrsArray.getDrawable(2));

        checkedDescription = attrsArray.getText(0);
        uncheckedDescription = attrsArray.getText(1);
        // The TypedArray is recycled after the last read, before the dimension lookup.
        attrsArray.recycle();

        // This replaces the icon-size radius set in the parent, using integer division.
        radius = (float) (getResources().getDimensionPixelSize(R.dimen.op_rtt_icon_click_area_width) / 2);
        // Because checked is still false, this applies and announces the unchecked description.
        updateContentDescription();
    }

}
