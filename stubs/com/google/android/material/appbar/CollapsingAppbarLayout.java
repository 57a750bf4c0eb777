// Stand-in for the vendor's collapsing app bar: an AppBarLayout with a subtitle (and its icon) and a message row with an optional action button.
package com.google.android.material.appbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.emptyview.EmptyPageView;

public class CollapsingAppbarLayout extends AppBarLayout {
    private final LinearLayout subtitleRow;
    private final TextView subtitleView;
    private final LinearLayout messageRow;
    private final TextView messageView;
    private final Button actionButton;
    private ImageView subtitleImageView;
    private EmptyPageView emptyView;

    public CollapsingAppbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleRow = new LinearLayout(context);
        subtitleView = new TextView(context);
        subtitleRow.addView(subtitleView);
        messageRow = new LinearLayout(context);
        messageView = new TextView(context);
        actionButton = new Button(context);
        messageRow.addView(messageView);
        messageRow.addView(actionButton);
        messageRow.setVisibility(GONE);
        addView(subtitleRow);
        addView(messageRow);
    }

    /** Children from a layout file come first; the subtitle and message rows stay below them. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeView(subtitleRow);
        removeView(messageRow);
        addView(subtitleRow);
        addView(messageRow);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public ImageView getSubtitleImageView() {
        return subtitleImageView;
    }

    /** Puts the icon in front of the subtitle, replacing any earlier one. */
    public void a(ImageView imageView) {
        f();
        subtitleImageView = imageView;
        subtitleRow.addView(imageView, 0);
    }

    /** Removes the subtitle icon. */
    public void f() {
        if (subtitleImageView != null) {
            subtitleRow.removeView(subtitleImageView);
            subtitleImageView = null;
        }
    }

    /** Hides the message row. */
    public void e() {
        messageRow.setVisibility(GONE);
        actionButton.setOnClickListener(null);
    }

    /** Shows the subtitle with a message; the button shows only with a label and an action to run. */
    public void a(CharSequence subtitle, CharSequence message, CharSequence actionLabel, Runnable action) {
        setSubtitle(subtitle);
        messageView.setText(message);
        boolean hasAction = !TextUtils.isEmpty(actionLabel) && action != null;
        actionButton.setText(actionLabel);
        actionButton.setVisibility(hasAction ? VISIBLE : GONE);
        actionButton.setOnClickListener(hasAction ? v -> action.run() : null);
        messageRow.setVisibility(VISIBLE);
    }

    /** The empty page shown below, or null: while it shows there is nothing to scroll, so the bar stays expanded. */
    public void a(EmptyPageView emptyPageView) {
        emptyView = emptyPageView;
        if (emptyPageView != null) {
            setExpanded(true);
        }
    }

    /** The list below stopped scrolling: back at its top, the bar expands again. */
    public void a(RecyclerView list) {
        if (emptyView == null && !list.canScrollVertically(-1)) {
            setExpanded(true);
        }
    }
}
