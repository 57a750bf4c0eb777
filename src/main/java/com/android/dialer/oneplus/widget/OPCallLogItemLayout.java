/*
 * A LinearLayout that applies WindowInsetsHelper.applyPaddingWithInsets with zero values to two
 * children: the day group label and the primary action view. It does this in onApplyWindowInsets
 * and again before every measure, so their padding follows the current insets.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.ixlalor.dialer.R;

public class OPCallLogItemLayout extends LinearLayout {
    public View dayGroupLabelView;
    public View primaryActionView;

    public OPCallLogItemLayout(Context context) {
        super(context);
    }

    public OPCallLogItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPCallLogItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OPCallLogItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // android.view.ViewGroup, android.view.View
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Both children are padded before the insets are handed on to LinearLayout. The two calls
        // do not depend on each other's order.
        WindowInsetsHelper.applyPaddingWithInsets(this.primaryActionView, 0, 0);
        WindowInsetsHelper.applyPaddingWithInsets(this.dayGroupLabelView, 0, 0);
        return super.onApplyWindowInsets(insets);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // The two views are looked up once after inflation. A missing id leaves its field null,
        // and that null goes to the helper in both hooks.
        this.dayGroupLabelView = findViewById(R.id.call_log_day_group_label);
        this.primaryActionView = findViewById(R.id.primary_action_view);
    }

    @Override // android.widget.LinearLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding is repeated here so that a layout pass without a fresh inset dispatch still
        // sees current padding before the children are measured.
        WindowInsetsHelper.applyPaddingWithInsets(this.primaryActionView, 0, 0);
        WindowInsetsHelper.applyPaddingWithInsets(this.dayGroupLabelView, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
