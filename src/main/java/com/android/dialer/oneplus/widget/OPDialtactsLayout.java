/*
 * Keeps the floating action button of a relative layout clear of window insets on its end side.
 * After inflation it looks the button up by id and reads its end margin from a dimension resource.
 * It passes both to WindowInsetsHelper.applyEndInset whenever insets arrive and before each
 * measure pass.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.ixlalor.dialer.R;

public class OPDialtactsLayout extends RelativeLayout {
    public int fabMarginEnd = 0;
    public View fabView;

    public OPDialtactsLayout(Context context) {
        super(context);
    }

    public OPDialtactsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPDialtactsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OPDialtactsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        WindowInsetsHelper.applyEndInset(fabView, fabMarginEnd);
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        fabView = findViewById(R.id.floating_action_button);
        // The margin is stored in whole pixels. Before this runs the margin is 0 and fabView is
        // null.
        fabMarginEnd = getResources().getDimensionPixelOffset(
                R.dimen.dialacts_fab_margin_end);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is repeated before measuring, so a change the helper makes is picked up by this
        // layout pass and not only by the next one.
        WindowInsetsHelper.applyEndInset(fabView, fabMarginEnd);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
