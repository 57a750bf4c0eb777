/*
 * A LinearLayout that pads its content_item child through
 * WindowInsetsHelper.applyPaddingWithInsets with zero values. It applies the padding when window
 * insets arrive and again before each measure.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.ixlalor.dialer.R;

public class OPContactRowLayout extends LinearLayout {
    public View contentItemView;

    public OPContactRowLayout(Context context) {
        super(context);
    }

    public OPContactRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPContactRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OPContactRowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // android.view.ViewGroup, android.view.View
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The child is padded before the insets continue through the LinearLayout handling. No
        // inset value from the argument is read here.
        WindowInsetsHelper.applyPaddingWithInsets(this.contentItemView, 0, 0);
        return super.onApplyWindowInsets(insets);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // The content item is looked up once after inflation. If it is absent, the field stays
        // null for both hooks.
        this.contentItemView = findViewById(R.id.content_item);
    }

    @Override // android.widget.LinearLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Repeating the padding here keeps it current for layout passes that are not preceded by
        // an inset dispatch.
        WindowInsetsHelper.applyPaddingWithInsets(this.contentItemView, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
