package com.android.phone.common.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlalor.dialer.R;

/** The twelve keys with the digits field above them. */
public class DialpadView extends LinearLayout {
    private static final int[] KEY_IDS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound};

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With false the digits can only come from the keys: no cursor, no selection, no typing. */
    public void setCanDigitsBeEdited(boolean canBeEdited) {
        EditText digits = findViewById(R.id.digits);
        if (digits != null) {
            digits.setClickable(canBeEdited);
            digits.setLongClickable(canBeEdited);
            digits.setFocusableInTouchMode(canBeEdited);
            digits.setCursorVisible(false);
        }
    }

    /** Fades the keys in, one after another. */
    public void animateShow() {
        for (int i = 0; i < KEY_IDS.length; i++) {
            View key = findViewById(KEY_IDS[i]);
            if (key != null) {
                key.setAlpha(0f);
                key.animate().alpha(1f).setStartDelay(i * 16L).setDuration(150L).start();
            }
        }
    }
}
