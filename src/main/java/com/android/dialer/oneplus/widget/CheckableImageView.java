/*
 * Wraps whatever image is set on this view in a CheckMorphDrawable that morphs between that image
 * and a check mark. The Checkable state drives the morph. The two colors are held in fields so
 * that a drawable built later picks them up, and their setters also push each color into a
 * drawable that already exists. The morph's reversed flag is kept equal to the negation of
 * checked. setChecked and toggle animate the change, while updateChecked with anim false jumps
 * straight to the end state.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.menu.BaseMorphDrawable;
import app.calllog.menu.CheckMorphDrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.ixlalor.dialer.R;

public class CheckableImageView extends ImageView implements Checkable {
    public int checkMarkBackgroundColor;
    public int checkMarkColor;
    public boolean checked = false;
    public CheckMorphDrawable checkMarkDrawable;

    public CheckableImageView(Context context) {
        super(context);
        applyDefaultColors(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultColors(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultColors(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyDefaultColors(context);
    }

    /**
     * Every constructor calls this after super. ImageView's constructor may already have set an
     * image from XML attributes by then, which is why the setters below also update an existing
     * drawable.
     */
    public final void applyDefaultColors(Context context) {
        setCheckMarkBackgroundColor(context.getColor(R.color.oneplus_check_mark_bg_color));
        setCheckMarkColor(context.getColor(R.color.op_control_bg_color_default));
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * The background color goes to the check drawable's paint. The fill color goes to its
     * fillColor field. invalidateSelf makes the change visible without setting a new image.
     */
    public void setCheckMarkBackgroundColor(int color) {
        this.checkMarkBackgroundColor = color;
        CheckMorphDrawable checkMorphDrawable = this.checkMarkDrawable;
        if (checkMorphDrawable != null) {
            checkMorphDrawable.checkDrawable.paint.setColor(color);
            checkMorphDrawable.invalidateSelf();
        }
    }

    public void setCheckMarkColor(int color) {
        this.checkMarkColor = color;
        CheckMorphDrawable checkMorphDrawable = this.checkMarkDrawable;
        if (checkMorphDrawable != null) {
            checkMorphDrawable.checkDrawable.fillColor = color;
            checkMorphDrawable.invalidateSelf();
        }
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        updateChecked(checked, true);
    }

    @Override // android.widget.ImageView
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            CheckMorphDrawable checkMorphDrawable = this.checkMarkDrawable;
            if (checkMorphDrawable == null) {
                this.checkMarkDrawable = new CheckMorphDrawable(drawable, getResources(), this.checkMarkBackgroundColor, this.checkMarkColor, 300);
                // Start in the current checked state without animating.
                BaseMorphDrawable morphDrawable = this.checkMarkDrawable;
                // A new drawable is put into the current state at once: it is reversed when
                // unchecked, and finishTransition skips the animation.
                boolean reversed = !this.checked;
                if (morphDrawable.reversed != reversed) {
                    morphDrawable.reverse();
                }
                this.checkMarkDrawable.finishTransition();
            } else {
                // Swap the wrapped icon and keep the existing check mark.
                CheckMorphDrawable.DrawableWrapper iconDrawable = checkMorphDrawable.iconWrapper;
                // The old icon's callback is cleared so it no longer invalidates the wrapper. The
                // wrapper then becomes the new icon's callback and copies its own bounds onto it.
                iconDrawable.drawable.setCallback(null);
                iconDrawable.drawable = drawable;
                iconDrawable.drawable.setCallback(iconDrawable);
                iconDrawable.updateDrawableBounds(iconDrawable.getBounds());
                iconDrawable.invalidateSelf();
                checkMorphDrawable.invalidateSelf();
            }
            // The view always displays the morph wrapper and never the raw drawable. A null image
            // passes straight through to ImageView and leaves checkMarkDrawable as it was.
            drawable = this.checkMarkDrawable;
        }
        super.setImageDrawable(drawable);
    }

    @Override // android.widget.Checkable
    public void toggle() {
        setChecked(!this.checked);
    }

    /**
     * An unchanged state returns early, so repeated calls never restart an animation. Without a
     * drawable only the flag is stored, and setImageDrawable applies it later. reverse runs only
     * when the direction actually differs, and anim false finishes the transition at once.
     */
    public void updateChecked(boolean checked, boolean anim) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        BaseMorphDrawable morphDrawable = this.checkMarkDrawable;
        if (morphDrawable == null) {
            return;
        }
        boolean reversed = !this.checked;
        if (morphDrawable.reversed != reversed) {
            morphDrawable.reverse();
        }
        if (!anim) {
            this.checkMarkDrawable.finishTransition();
        }
    }
}
