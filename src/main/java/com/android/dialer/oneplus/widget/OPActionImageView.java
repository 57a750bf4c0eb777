/*
 * An ImageView that paints its own action background drawable across the whole view before the
 * image itself is drawn.
 */
package com.android.dialer.oneplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlalor.dialer.R;

public class OPActionImageView extends ImageView {
    public Drawable actionBackground;

    public OPActionImageView(Context context) {
        super(context);
        initBackground(context);
    }

    public OPActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public OPActionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context);
    }

    public OPActionImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground(context);
    }

    public final void initBackground(Context context) {
        // Each instance loads its own drawable from the theme-aware Context once, during
        // construction.
        this.actionBackground = context.getDrawable(R.drawable.oneplus_calllog_action_button_bg);
    }

    @Override // android.widget.ImageView, android.view.View
    public void onDraw(Canvas canvas) {
        // The bounds are reset on every draw so that size changes are followed. Drawing before
        // super.onDraw keeps the background beneath the image, and it ignores padding.
        this.actionBackground.setBounds(0, 0, getWidth(), getHeight());
        this.actionBackground.draw(canvas);
        super.onDraw(canvas);
    }
}
