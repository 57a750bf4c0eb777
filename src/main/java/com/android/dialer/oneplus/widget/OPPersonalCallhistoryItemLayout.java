/*
 * A row layout that adjusts one child, the view with id history_item_view, instead of itself.
 * After inflation it records that child's start and end padding. It then gives the child and those
 * values to WindowInsetsHelper on each insets dispatch and before each measure.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.ixlalor.dialer.R;

public class OPPersonalCallhistoryItemLayout extends LinearLayout {
    public int paddingStart = 0;
    public int paddingEnd = 0;
    public View historyItemView;

    public OPPersonalCallhistoryItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OPPersonalCallhistoryItemLayout(Context context) {
        super(context);
    }

    public OPPersonalCallhistoryItemLayout(Context context,
                                           AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public OPPersonalCallhistoryItemLayout(Context context, AttributeSet attributeSet,
                                           int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        WindowInsetsHelper.applyPaddingWithInsets(historyItemView, paddingStart, paddingEnd);
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain history_item_view; if findViewById returns null, the
        // next line throws a NullPointerException.
        historyItemView = findViewById(R.id.history_item_view);
        paddingStart = historyItemView.getPaddingStart();
        paddingEnd = historyItemView.getPaddingEnd();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs before the parent measures, so the child's padding is settled first.
        // historyItemView is null before onFinishInflate.
        WindowInsetsHelper.applyPaddingWithInsets(historyItemView, paddingStart, paddingEnd);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
