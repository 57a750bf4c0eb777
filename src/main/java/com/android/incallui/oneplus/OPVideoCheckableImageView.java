/*
 * Sets up a checkable image button for video-call controls. Every constructor defers to the
 * superclass and then to init. init reads the background and the checked and unchecked content
 * descriptions from styled attributes, enables the video background, sets the radius to half the
 * video button size, and refreshes the content description.
 */
package com.android.incallui.oneplus;

import app.core.ui.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ixlalor.dialer.R;

public class OPVideoCheckableImageView extends OPCheckableImageView {

    public OPVideoCheckableImageView(Context context) {
        super(context);
        init(context, null);
    }

    public OPVideoCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OPVideoCheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public OPVideoCheckableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Attribute index 0 is the checked description, 1 is the unchecked description and 2 is
        // the background. The array is recycled once all three have been read.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.OPVideoCheckableImageView);
        Drawable background = a.getDrawable(2);
        setBackground(background);
        this.checkedDescription = a.getText(0);
        this.uncheckedDescription = a.getText(1);
        a.recycle();
        this.showVideoBg = true;
        // The radius uses integer halving of the pixel size, so 97 px gives 48.
        this.radius = getResources().getDimensionPixelSize(R.dimen.op_videocall_button_size) / 2;
        setVideoBgBackground(getResources().getDrawable(R.drawable.op_video_button_bg_default));
        // This runs last, so the description reflects the texts that were just loaded.
        updateContentDescription();
    }
}
