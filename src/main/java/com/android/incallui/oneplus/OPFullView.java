/*
 * A RelativeLayout that measures itself to the width and height last given in its layout params.
 * super.onMeasure still lays out the children against the parent's specs before the stored size
 * replaces the result.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class OPFullView extends RelativeLayout {
    public int mWidth;
    public int mHeight;

    public OPFullView(Context context) {
        this(context, null);
    }

    public OPFullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until setLayoutParams receives non-null params, the measured size is 0x0.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Null params are dropped before anything is recorded or passed to super.
        if (params == null) {
            return;
        }
        mWidth = params.width;
        mHeight = params.height;
        Logger.log(this, "setLayoutParams mWidth:" + mWidth + ", mHeight:" + mHeight);
        super.setLayoutParams(params);
    }
}
