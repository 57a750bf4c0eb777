/*
 * A TextureView whose measured size is the width and height its layout params last carried,
 * whatever the parent's measure specs allow. setLayoutParams records those two values, and
 * onMeasure applies them after the normal measure pass.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

public class OPFullTextureView extends TextureView {
    public int mWidth;
    public int mHeight;

    public OPFullTextureView(Context context) {
        this(context, null);
    }

    public OPFullTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPFullTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stored values are passed on unchanged, including the negative MATCH_PARENT and
        // WRAP_CONTENT constants. Until params are set, the size is 0x0.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d(this, "onSizeChanged getWidth():" + getWidth() + ", getHeight():" + getHeight());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        Logger.d(this, "setLayoutParams");
        // Null params are ignored completely; the stored size and the params passed to super stay
        // unchanged.
        if (params == null) {
            return;
        }
        mWidth = params.width;
        mHeight = params.height;
        Logger.d(this, "mWidth:" + mWidth + ", mHeight:" + mHeight);
        super.setLayoutParams(params);
    }
}
