// Stand-in for the vendor's empty-page view: an image, a description and up to three action buttons.
package com.google.android.material.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyPageView extends LinearLayout {
    /** Told which action was tapped: its index and the string resource it shows. */
    public interface a_2 {
        void b(int actionIndex, int actionNameResId);
    }

    private final ImageView imageView;
    private final TextView textView;
    private final Button[] actions = new Button[3];
    private final int[] actionNames = new int[3];
    private a_2 listener;

    public EmptyPageView(Context context) {
        this(context, null);
    }

    public EmptyPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        for (int i = 0; i < actions.length; i++) {
            final int index = i;
            actions[i] = new Button(context);
            actions[i].setVisibility(GONE);
            actions[i].setOnClickListener(v -> {
                if (listener != null) {
                    listener.b(index, actionNames[index]);
                }
            });
            addView(actions[i]);
        }
    }

    public ImageView getEmptyImageView() {
        return imageView;
    }

    public TextView getEmptyTextView() {
        return textView;
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setDescription(int resId) {
        textView.setText(resId);
    }

    /** Shows action button {@code index} with the given label; 0 hides it. */
    public void a(int actionNameResId, int index) {
        actionNames[index] = actionNameResId;
        if (actionNameResId == 0) {
            actions[index].setVisibility(GONE);
        } else {
            actions[index].setText(actionNameResId);
            actions[index].setVisibility(VISIBLE);
        }
    }

    public void setActionClickedListener(a_2 listener) {
        this.listener = listener;
    }
}
