/*
 * An EditText that keeps the cursor at the end of its text. Any selection change whose start or
 * end lies elsewhere is replaced by setSelection(length, length), and the callback that this
 * raises then passes through to EditText. The four constructors only forward to EditText.
 */
package com.android.incallui.rtt.impl;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class RTTEditText extends EditText {
    // Keeps the cursor pinned to the end of the text
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length(), text.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public RTTEditText(Context context) {
        super(context);
    }

    public RTTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RTTEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
