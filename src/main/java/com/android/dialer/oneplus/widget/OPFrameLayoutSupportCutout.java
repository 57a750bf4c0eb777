/*
 * A frame layout that keeps its own start and end padding, as inflated from XML, as a baseline. It
 * hands itself and those values to WindowInsetsHelper each time window insets are dispatched and
 * before each measure. Every call therefore gets the declared padding, not whatever padding the
 * view has at that moment.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class OPFrameLayoutSupportCutout extends FrameLayout {
    public int paddingStart = 0;
    public int paddingEnd = 0;

    public OPFrameLayoutSupportCutout(Context context) {
        super(context);
    }

    public OPFrameLayoutSupportCutout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPFrameLayoutSupportCutout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OPFrameLayoutSupportCutout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        WindowInsetsHelper.applyPaddingWithInsets(this, paddingStart, paddingEnd);
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The padding is captured once after inflation, and these fields are never reassigned
        // afterwards.
        paddingEnd = getPaddingEnd();
        paddingStart = getPaddingStart();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs before the superclass measure, so any padding the helper sets takes part in
        // this pass.
        WindowInsetsHelper.applyPaddingWithInsets(this, paddingStart, paddingEnd);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
