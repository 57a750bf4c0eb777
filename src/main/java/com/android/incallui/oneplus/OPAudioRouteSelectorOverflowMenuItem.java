/*
 * A menu row for the audio route selector: it inflates its layout and takes its title and icon
 * from XML attributes. Enabling or disabling the row passes the state to each child view.
 * Selection only shows or hides a marker image.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import app.core.ui.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class OPAudioRouteSelectorOverflowMenuItem extends LinearLayout {

    public String titleText;
    public Drawable iconDrawable;
    public Context context;
    public ImageView selectedImage;
    public ImageView iconView;
    public TextView titleView;

    public OPAudioRouteSelectorOverflowMenuItem(Context context) {
        this(context, null);
    }

    public OPAudioRouteSelectorOverflowMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPAudioRouteSelectorOverflowMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray styledAttributes =
                this.context.obtainStyledAttributes(attrs, Styleables.OPAudioRouteSelectorOverflowMenuItem);
        // Indexes 1 and 0 follow the attribute order of the
        // Styleables.OPAudioRouteSelectorOverflowMenuItem array. The typed array is recycled once
        // both values are read.
        titleText = styledAttributes.getString(1);
        iconDrawable = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        // The layout is attached to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.op_audioroute_selector_item, this, true);

        selectedImage = findViewById(R.id.op_selected_image);
        iconView = findViewById(R.id.op_icon);
        titleView = findViewById(R.id.op_title);

        iconView.setImageDrawable(iconDrawable);
        titleView.setText(titleText);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        Logger.log(this, "setEnabled: " + isEnabled);
        super.setEnabled(isEnabled);
        iconView.setEnabled(isEnabled);
        titleView.setEnabled(isEnabled);
        selectedImage.setEnabled(isEnabled);
    }

    public void setTitle(String titleText) {
        titleView.setText(titleText);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // super is not called, so only the marker changes. INVISIBLE keeps its space, so the row
        // does not shift when the selection changes.
        selectedImage.setVisibility(isSelected ? VISIBLE : INVISIBLE);
    }
}
