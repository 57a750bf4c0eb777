// Stand-in for the vendor's list row: a title, a summary below it and a widget at the end.
package com.google.android.material.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView summaryView;
    private final FrameLayout widgetFrame;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        summaryView = new TextView(context);
        texts.addView(titleView);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        widgetFrame = new FrameLayout(context);
        addView(widgetFrame);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** An empty summary hides its line. */
    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    /** Puts the view at the end of the row, replacing any earlier one. */
    public void a(View widget) {
        widgetFrame.removeAllViews();
        widgetFrame.addView(widget);
    }
}
