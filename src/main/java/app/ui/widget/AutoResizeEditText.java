/*
 * An EditText that shrinks its text to fit its width whenever its size or text changes, as long as
 * resizing is enabled. It reads its minimum size from the ResizingText styled attribute. It then
 * passes TextAutoSizer.fitText the size it started with and that minimum.
 */
package app.ui.widget;

import app.ui.styles.StyleableIds;
import app.ui.text.TextAutoSizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoResizeEditText extends EditText {
    public final int minTextSize;
    /**
     * This is set during field initialization, after the superclass constructor has applied XML
     * styles, so it holds the inflated text size. Both fitText calls start from it.
     */
    public final int originalTextSize = ((int) getTextSize());
    /**
     * Until field initialization runs, this reads false, so an onTextChanged call made by the
     * superclass constructor skips fitting.
     */
    public boolean resizeEnabled = true;

    public AutoResizeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.ResizingText);
        // Without the attribute, the minimum equals the original size, so fitting can never shrink
        // the text.
        this.minTextSize = (int) obtainStyledAttributes.getDimension(StyleableIds.ResizingText_resizing_text_min_size, (float) this.originalTextSize);
        obtainStyledAttributes.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.resizeEnabled) {
            TextAutoSizer.fitText(this, this.originalTextSize, this.minTextSize);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (this.resizeEnabled) {
            TextAutoSizer.fitText(this, this.originalTextSize, this.minTextSize);
        }
    }

    public void setResizeEnabled(boolean enabled) {
        this.resizeEnabled = enabled;
    }
}
