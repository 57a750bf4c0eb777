/*
 * Keeps a title child of a list-header row in line with window insets. After inflation it finds
 * the child with the platform text1 id and reads a start margin from a dimension resource. It then
 * hands that child to WindowInsetsHelper each time insets are dispatched and before every measure
 * pass.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.ixlalor.dialer.R;

public class OPDialerSearchListTitleLayout extends LinearLayout {
    public int marginStart = 0;
    public View titleView;

    public OPDialerSearchListTitleLayout(Context context) {
        super(context);
    }

    public OPDialerSearchListTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPDialerSearchListTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OPDialerSearchListTitleLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // On insets dispatch the helper gets start and end values of 0; the resource margin is
        // passed only from onMeasure.
        WindowInsetsHelper.applyPaddingWithInsets(titleView, 0, 0);
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(android.R.id.text1);
        // The margin is read in whole pixels as an offset. Until this runs, marginStart is 0 and
        // titleView is null.
        marginStart = getResources().getDimensionPixelOffset(
                R.dimen.oneplus_call_log_horizontal_margin_start);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs before the superclass measure, so whatever the helper sets on the title counts
        // in this pass.
        WindowInsetsHelper.applyStartInset(titleView, marginStart);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
