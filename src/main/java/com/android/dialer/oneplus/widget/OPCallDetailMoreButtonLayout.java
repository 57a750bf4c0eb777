/*
 * A LinearLayout that keeps a start inset of 0 on its child with id text. It applies that inset
 * through WindowInsetsHelper each time window insets arrive and again before every measure. It
 * does not change the measuring itself.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.karumi.dexter.R;

public class OPCallDetailMoreButtonLayout extends LinearLayout {
    public View textView;

    public OPCallDetailMoreButtonLayout(Context context) {
        super(context);
    }

    public OPCallDetailMoreButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPCallDetailMoreButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OPCallDetailMoreButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // android.view.ViewGroup, android.view.View
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The child's inset is set before the insets are passed on to the LinearLayout handling.
        // Because onMeasure repeats the call, the value is restored even when no new insets are
        // dispatched.
        WindowInsetsHelper.applyStartInset(this.textView, 0);
        return super.onApplyWindowInsets(insets);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // This lookup must finish before either hook runs. If no child has that id, the field
        // stays null and is passed to the helper as it is.
        this.textView = findViewById(R.id.text);
    }

    @Override // android.widget.LinearLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowInsetsHelper.applyStartInset(this.textView, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
