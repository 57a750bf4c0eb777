/*
 * A relative layout that records its own start and end padding after inflation. It passes itself
 * and those fixed values to WindowInsetsHelper on every insets dispatch and before every measure,
 * so each call starts from the declared padding.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class OPRelativeLayoutSupportCutout extends RelativeLayout {
    public int paddingStart = 0;
    public int paddingEnd = 0;

    public OPRelativeLayoutSupportCutout(Context context) {
        super(context);
    }

    public OPRelativeLayoutSupportCutout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPRelativeLayoutSupportCutout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OPRelativeLayoutSupportCutout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The padding is read once here; the fields are not touched again, so later padding
        // changes do not move the baseline.
        paddingEnd = getPaddingEnd();
        paddingStart = getPaddingStart();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This comes before the superclass measure so the helper's padding is in place for this
        // pass.
        WindowInsetsHelper.applyPaddingWithInsets(this, paddingStart, paddingEnd);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
