/*
 * A linear layout that remembers its start and end padding and passes them, with itself, to
 * WindowInsetsHelper when insets are dispatched and before each measure. Unlike the frame and
 * relative variants, it reads the baseline in every constructor, right after the superclass has
 * applied the XML attributes.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class OPLinearLayoutSupportCutout extends LinearLayout {

    public int paddingStart = 0;
    public int paddingEnd = 0;

    public OPLinearLayoutSupportCutout(Context context) {
        super(context);
        loadPadding();
    }

    public OPLinearLayoutSupportCutout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPadding();
    }

    public OPLinearLayoutSupportCutout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadPadding();
    }

    public OPLinearLayoutSupportCutout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadPadding();
    }

    /**
     * This is called only from the constructors, so padding set later by code never becomes the
     * new baseline.
     */
    public final void loadPadding() {
        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        WindowInsetsHelper.applyPaddingWithInsets(this, paddingStart, paddingEnd);
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding is reapplied before measuring so the helper's result counts in this pass.
        WindowInsetsHelper.applyPaddingWithInsets(this, paddingStart, paddingEnd);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
