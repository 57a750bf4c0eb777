/*
 * A RelativeLayout that keeps two children padded through
 * WindowInsetsHelper.applyPaddingWithInsets with zero values: the assisted dialing container and
 * the head layout. The padding is applied both when window insets are dispatched and before every
 * measure.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.ixlalor.dialer.R;

public class OPContactContainerLayout extends RelativeLayout {
    public View assistedDialingContainer;
    public View headView;

    public OPContactContainerLayout(Context context) {
        super(context);
    }

    public OPContactContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPContactContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OPContactContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // android.view.ViewGroup, android.view.View
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The padding is applied first, and then RelativeLayout passes the insets on to its
        // children as usual.
        WindowInsetsHelper.applyPaddingWithInsets(this.assistedDialingContainer, 0, 0);
        WindowInsetsHelper.applyPaddingWithInsets(this.headView, 0, 0);
        return super.onApplyWindowInsets(insets);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children are found once after inflation, and both hooks rely on these fields. A
        // missing id leaves the field null, and that null is then passed to the helper.
        this.assistedDialingContainer = findViewById(R.id.assisted_dialing_container);
        this.headView = findViewById(R.id.headLayout);
    }

    @Override // android.widget.RelativeLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding the children before RelativeLayout measures means they are sized with the
        // current inset padding, even when no new insets arrived since the last pass.
        WindowInsetsHelper.applyPaddingWithInsets(this.assistedDialingContainer, 0, 0);
        WindowInsetsHelper.applyPaddingWithInsets(this.headView, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
