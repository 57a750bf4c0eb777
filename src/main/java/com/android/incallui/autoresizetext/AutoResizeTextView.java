package com.android.incallui.autoresizetext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that shrinks its size until it fits its width. */
public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
