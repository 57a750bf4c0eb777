/*
 * Arranges the in-call buttons in two grid rows and places and toggles the video buttons beside
 * them. setViewCount must run before any addView call: it picks the row width and looks up both
 * grids, and addView then fills the first grid up to that width and sends the rest to the second.
 * updateGridLayoutParams spaces the children evenly across the screen width. It either parks both
 * grids offset and transparent, or shows them in place. getIncomingToActiveCallButtonAnimator
 * returns the animators that bring them back. initVideoButtons must run before the video
 * visibility and enable methods, and its click handlers forward to the fragment given by
 * setCallButtonFragment.
 */
package com.android.incallui.incall.impl;

import app.dialer.cache.DialerDataCache;
import app.dialer.common.log.Logger;
import app.dialer.incall.InCallPresenter;
import incall.animator.InCallAnimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlalor.dialer.R;

import java.util.ArrayList;

/**
 * Layout class for call button panel.
 */
public class OPCallButtonsLayout extends LinearLayout {

    public final Context context;
    public ImageButton upgradeVideoButton;
    public ImageButton onewayVideoButton;
    public final int activeIconColor;
    public final int disabledIconColor;
    public boolean hideVideoButtons;
    public boolean videoSupport;
    public GridLayout callButtonGrid1;
    public GridLayout callButtonGrid2;
    public final int buttonWidth;
    public final int videoButtonSize;
    public final int marginStart3;
    public final int marginStart4;
    /**
     * Buttons per grid row, always 3 or 4 once setViewCount has run; addView uses it as the
     * capacity of the first grid.
     */
    public int callButtonCount;
    /**
     * Read when a video button is clicked, not when the listener is attached, so it must be set
     * before the first click.
     */
    public OPCallButtonFragment callButtonFragment;
    public final int dialAnimatorOffset;


    public OPCallButtonsLayout(Context context) {
        this(context, null);
    }

    public OPCallButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPCallButtonsLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs,defStyle);
        this.context = context;
        Resources res = context.getResources();
        buttonWidth = res.getDimensionPixelSize(R.dimen.op_in_call_button_width);
        marginStart3 = res.getDimensionPixelSize(R.dimen.op_in_call_button_margin_start3);
        marginStart4 = res.getDimensionPixelSize(R.dimen.op_in_call_button_margin_start4);
        res.getDimensionPixelSize(R.dimen.op_in_call_button_margin_top);
        videoButtonSize = res
            .getDimensionPixelSize(R.dimen.op_in_call_video_button_width_height);
        activeIconColor = context.getColor(R.color.op_control_icon_color_active_dark);
        disabledIconColor = context.getColor(R.color.op_control_icon_color_disable_dark);
        dialAnimatorOffset = res.getDimensionPixelSize(R.dimen.op_in_call_dial_animator_translation_y);
    }

    public void setCallButtonFragment(OPCallButtonFragment callButtonFragment) {
        this.callButtonFragment = callButtonFragment;
    }

    public void clearCallButtonFragment() {
        this.callButtonFragment = null;
    }

    @Override
    public void addView(View child) {
        // Both grids are null until setViewCount looks them up, so children can only be added
        // after it. Once the first grid holds callButtonCount children, every later child goes to
        // the second grid.
        if (callButtonGrid1.getChildCount() < callButtonCount) {
            callButtonGrid1.addView(child);
        } else {
            callButtonGrid2.addView(child);
        }
    }

    public void resetCallButtons() {
        callButtonGrid1.setTranslationY(0);
        callButtonGrid1.setAlpha(1.0f);
        callButtonGrid2.setTranslationY(0);
        callButtonGrid2.setAlpha(1.0f);
    }

    public void updateGridLayoutParams() {
        Resources resources = context.getResources();
        int gridCount1 = callButtonGrid1.getChildCount();
        int gridCount = gridCount1;
        int screenW = resources.getDisplayMetrics().widthPixels;
        int i = 0;
        // Precondition: the first grid needs at least two children, because gridCount - 1 is the
        // divisor. The start margin is marginStart3 only for exactly 3 buttons, otherwise
        // marginStart4. Example with assumed sizes: screen 1080, 4 buttons, margin 60, button 180
        // gives (1080 - 120 - 720) / 3 = 80 px between buttons.
        int interval = (screenW - (gridCount == 3 ? marginStart3 : marginStart4) * 2
            - buttonWidth * gridCount) / (gridCount - 1);
        for (i = 0; i < gridCount; i++) {
            // The first child of a row gets the outer margin and each later child gets the
            // computed gap, so the row is centred with even spacing.
            if (i == 0) {
                GridLayout.LayoutParams params =
                    (GridLayout.LayoutParams) (callButtonGrid1
                    .getChildAt(i).getLayoutParams());
                params.setMarginStart(gridCount == 3 ? marginStart3 : marginStart4);
                callButtonGrid1.getChildAt(i).setLayoutParams(params);
            } else {
                GridLayout.LayoutParams params =
                    (GridLayout.LayoutParams) (callButtonGrid1
                    .getChildAt(i).getLayoutParams());
                params.setMarginStart(interval);
                callButtonGrid1.getChildAt(i).setLayoutParams(params);
            }
        }
        // The second grid reuses the first grid's count for its margins and gap, so its buttons
        // line up under the columns of the first row.
        for (i = 0; i < callButtonGrid2.getChildCount(); i++) {
            if (i == 0) {
                GridLayout.LayoutParams params =
                    (GridLayout.LayoutParams) (callButtonGrid2
                    .getChildAt(i).getLayoutParams());
                params.setMarginStart(gridCount == 3 ? marginStart3 : marginStart4);
                callButtonGrid2.getChildAt(i).setLayoutParams(params);
            } else {
                GridLayout.LayoutParams params =
                    (GridLayout.LayoutParams) (callButtonGrid2
                    .getChildAt(i).getLayoutParams());
                params.setMarginStart(interval);
                callButtonGrid2.getChildAt(i).setLayoutParams(params);
            }
        }
        Logger.d("CallButtonsLayout", "CallButton updateGridLayoutParams");
        // While the dial animation is pending or a call is incoming, both grids are parked at the
        // dial offset and made fully transparent. The incoming-to-active animators later bring
        // them back to 0 and alpha 1.
        if (InCallAnimator.getInstance().needToPlayDialAnimator()
                || InCallPresenter.getInstance().inCallState == InCallPresenter.InCallState.INCOMING) {
            callButtonGrid1.setTranslationY(getDialAnimatorTranslationY());
            callButtonGrid1.setAlpha(0.0f);
            callButtonGrid2.setTranslationY(getDialAnimatorTranslationY());
            callButtonGrid2.setAlpha(0.0f);
        } else {
            callButtonGrid1.setTranslationY(0);
            callButtonGrid1.setAlpha(1.0f);
            callButtonGrid2.setTranslationY(0);
            callButtonGrid2.setAlpha(1.0f);
        }
    }


    public void findVideoButtons(View rootView) {
        initVideoButtons(rootView.findViewById(R.id.upgradeVideoButton),
                rootView.findViewById(R.id.onewayVideoButton));
    }

    public final void updateVideoButtonVisibility() {
        // Hiding takes priority over video support. The one-way button is only changed in USV
        // mode; otherwise its visibility is left as it is.
        if (hideVideoButtons) {
            upgradeVideoButton.setVisibility(View.GONE);
            if (DialerDataCache.isUsvMode) {
                onewayVideoButton.setVisibility(View.GONE);
            }
        } else if (videoSupport) {
            upgradeVideoButton.setVisibility(View.VISIBLE);
            if (DialerDataCache.isUsvMode) {
                onewayVideoButton.setVisibility(View.VISIBLE);
            }
        } else {
            upgradeVideoButton.setVisibility(View.GONE);
            if (DialerDataCache.isUsvMode) {
                onewayVideoButton.setVisibility(View.GONE);
            }
        }
    }

    public void initVideoButtons(ImageButton upgradeVideoButton,
                                      ImageButton onewayVideoButton) {
        this.upgradeVideoButton = upgradeVideoButton;
        this.onewayVideoButton = onewayVideoButton;
        int marginStart = marginStart3;
        // This offset centres a video button on the first column of a three-button row: margin +
        // half a button - half a video button. With assumed sizes 60 + 180/2 - 80/2 it gives 110
        // px. It is applied as the start margin of one button and the end margin of the other,
        // mirroring them at both edges.
        int diff = (marginStart + this.buttonWidth / 2 - this.videoButtonSize / 2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.upgradeVideoButton
            .getLayoutParams();
        params.setMarginStart(diff);
        this.upgradeVideoButton.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) this.onewayVideoButton.getLayoutParams();
        params.setMarginEnd(diff);
        this.onewayVideoButton.setLayoutParams(params);
        this.upgradeVideoButton.setOnClickListener(
                v -> callButtonFragment.onUpgradeClicked());

        this.onewayVideoButton.setOnClickListener(v -> callButtonFragment.endCall());
    }

    public void setVideoButtonsHidden(boolean hidden) {
        hideVideoButtons = hidden;
        updateVideoButtonVisibility();
    }

    public boolean isVideoButtonEnabled() {
        return upgradeVideoButton != null && upgradeVideoButton.isEnabled();
    }

    public void setVideoBtnEnabled(boolean enabled) {
        // The enabled state and the icon tint change together. Enabled tints with the active
        // colour in SRC_ATOP mode; disabled tints with the disabled colour in SRC_IN mode. The
        // one-way button follows only in USV mode.
        upgradeVideoButton.setEnabled(enabled);
        final Drawable videoBtnDrawable = upgradeVideoButton.getDrawable();
        if (videoBtnDrawable != null) {
            videoBtnDrawable
                .setColorFilter(enabled ? activeIconColor : disabledIconColor,
                    enabled ? PorterDuff.Mode.SRC_ATOP : PorterDuff.Mode.SRC_IN);
            upgradeVideoButton.setImageDrawable(videoBtnDrawable);
        }
        if (DialerDataCache.isUsvMode) {
            onewayVideoButton.setEnabled(enabled);
            final Drawable onewayVideoBtnDrawable = onewayVideoButton.getDrawable();
            if (onewayVideoBtnDrawable != null) {
                onewayVideoBtnDrawable
                    .setColorFilter(enabled ? activeIconColor : disabledIconColor,
                        enabled ? PorterDuff.Mode.SRC_ATOP : PorterDuff.Mode.SRC_IN);
                onewayVideoButton.setImageDrawable(onewayVideoBtnDrawable);
            }
        }
    }

    public void setVideoSupport(boolean videoSupport) {
        this.videoSupport = videoSupport;
        updateVideoButtonVisibility();
    }

    public void setViewCount(int callButtonCount) {
        // A total of 5 or 6 buttons gives rows of 3; any other total gives rows of 4. For example,
        // 6 buttons split 3 and 3, and 8 split 4 and 4. The column count is only ever raised here,
        // never lowered.
        this.callButtonCount = callButtonCount == 5 || callButtonCount == 6 ? 3 : 4;
        callButtonGrid1 = findViewById(R.id.callButtons1);
        callButtonGrid2 = findViewById(R.id.callButtons2);
        if (this.callButtonCount > callButtonGrid1.getColumnCount()) {
            callButtonGrid1.setColumnCount(this.callButtonCount);
        }
    }

    private int getDuration() {
        return 375;
    }

    public GridLayout getCallButton1() {
        return callButtonGrid1;
    }

    public GridLayout getCallButton2() {
        return callButtonGrid2;
    }

    public int getDialAnimatorTranslationY() {
        return dialAnimatorOffset;
    }

    /**
     * The animators come back unstarted for the caller to play. They return each grid to
     * translation 0 and alpha 1, and the second grid starts 32 ms after the first, so its row
     * follows slightly behind.
     */
    public ArrayList<Animator> getIncomingToActiveCallButtonAnimator() {
        ArrayList<Animator> animatorList = new ArrayList<>();
        ObjectAnimator buttonGridTranslationY = ObjectAnimator
            .ofFloat(callButtonGrid1, "translationY", 0);
        ObjectAnimator buttonGridAlpha = ObjectAnimator.ofFloat(callButtonGrid1, "alpha", 1.0f);
        ObjectAnimator buttonGridTranslationY2 = ObjectAnimator
            .ofFloat(callButtonGrid2, "translationY", 0);
        buttonGridTranslationY2.setStartDelay(32L);
        ObjectAnimator buttonGridAlpha2 = ObjectAnimator.ofFloat(callButtonGrid2, "alpha", 1.0f);
        buttonGridAlpha2.setStartDelay(32L);
        animatorList.add(buttonGridTranslationY);
        animatorList.add(buttonGridAlpha);
        animatorList.add(buttonGridTranslationY2);
        animatorList.add(buttonGridAlpha2);
        return animatorList;
    }

    public void resetCallButtonsIfFaded() {
        // Position and alpha are restored only when either grid is not fully opaque, so a layout
        // already in place is left untouched.
        if (getCallButton1().getAlpha() != 1 || getCallButton2().getAlpha() != 1) {
            getCallButton1().setTranslationY(0);
            getCallButton2().setTranslationY(0);
            getCallButton1().setAlpha(1);
            getCallButton2().setAlpha(1);
        }
    }
}
