/*
 * Provides a bottom bar with a positive and a negative text button. It slides up by its own
 * measured height when shown and back down when hidden, over 325 ms each way. It starts GONE, and
 * show acts only from GONE while hide acts only from VISIBLE. The button setters show a button
 * only when it is given non-empty text.
 */
package com.google.android.material.bottomnavigation;

import app.dialer.animation.Interpolators;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class BottomActionModeView
extends LinearLayout {
    /**
     * Looked up from the inflated layout; the setters check for null in case the layout lacks
     * these ids.
     */
    public TextView positiveButton;
    public TextView negativeButton;

    public BottomActionModeView(Context context) {
        this(context, null);
    }

    public BottomActionModeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.bottomActionModeStyle);
    }

    public BottomActionModeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.control_bottom_actionmode_view, this);
        this.positiveButton = (TextView)this.findViewById(R.id.positive_button);
        this.negativeButton = (TextView)this.findViewById(R.id.negative_button);
        // Starting GONE lets the first show() call pass its visibility check.
        this.setVisibility(View.GONE);
    }

    public void hide() {
        if (this.getVisibility() == View.VISIBLE) {
            // Moves from its resting place down by its measured height, e.g. 0 to 120 px for a 120
            // px bar.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.getMeasuredHeight());
            animation.setDuration(325L);
            animation.setInterpolator(Interpolators.EXIT);
            animation.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only at the end, so the bar stays VISIBLE during the slide, and
                    // a second hide() call in that time starts the animation again.
                    BottomActionModeView.this.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.startAnimation(animation);
        }
    }

    public TextView getNegativeButton() {
        return this.negativeButton;
    }

    public TextView getPositiveButton() {
        return this.positiveButton;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Null or empty text hides the button and clears its text. A null listener leaves any listener
     * set earlier in place.
     */
    public void setNegativeButton(CharSequence text, View.OnClickListener onClickListener) {
        if (this.negativeButton != null && !TextUtils.isEmpty(text)) {
            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText(text);
            this.negativeButton.setClickable(true);
            if (onClickListener != null) {
                this.negativeButton.setOnClickListener(onClickListener);
            }
        } else {
            TextView textView = this.negativeButton;
            if (textView != null) {
                textView.setVisibility(View.GONE);
                this.negativeButton.setText(null);
            }
        }
    }

    /**
     * Works the same way as setNegativeButton, applied to the positive button.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener onClickListener) {
        if (this.positiveButton != null && !TextUtils.isEmpty(text)) {
            this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setText(text);
            this.positiveButton.setClickable(true);
            if (onClickListener != null) {
                this.positiveButton.setOnClickListener(onClickListener);
            }
        } else {
            TextView textView = this.positiveButton;
            if (textView != null) {
                textView.setVisibility(View.GONE);
                this.positiveButton.setText(null);
            }
        }
    }

    public void show() {
        if (this.getVisibility() == View.GONE) {
            // INVISIBLE lets the view be measured and laid out without being drawn. It also makes
            // further show() calls before the animation starts do nothing.
            this.setVisibility(View.INVISIBLE);
            // The animation is deferred to a posted runnable so it can read the measured height
            // once layout has run, rather than a possible 0.
            this.post(new Runnable(){

                @Override
                public void run() {
                    // Starts one bar height below the resting place and ends at it, e.g. 120 px to
                    // 0.
                    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, BottomActionModeView.this.getMeasuredHeight(), 0.0f);
                    animation.setDuration(325L);
                    animation.setInterpolator(Interpolators.ENTER);
                    animation.setAnimationListener(new Animation.AnimationListener(){

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The bar becomes VISIBLE only as the slide begins, so it is never
                            // drawn at its resting place before the animation starts.
                            BottomActionModeView.this.setVisibility(View.VISIBLE);
                            // A clickable bar consumes taps on its background, so they do not fall
                            // through to the views behind it.
                            BottomActionModeView.this.setClickable(true);
                        }
                    });
                    BottomActionModeView.this.startAnimation(animation);
                }
            });
        }
    }

}
