/*
 * A bottom-sheet row that inflates an icon and a text label and fills them from XML attributes.
 * The setters replace the icon or the text after construction.
 */
package com.android.incallui.oneplus;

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

/**
 * Each Item contains a ImageView for icon and a title -- roughly.
 */
public class OPBottomSheetDialogViewItem extends LinearLayout {

    public Drawable iconDrawable;
    public String titleText;
    public Context context;
    public ImageView iconView;
    public TextView textView;

    public OPBottomSheetDialogViewItem(Context context) {
        this(context, null);
    }

    public OPBottomSheetDialogViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPBottomSheetDialogViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray styledAttributes =
                this.context.obtainStyledAttributes(attrs, Styleables.OPBottomSheetDialogViewItem);
        // Indexes 1 and 0 follow the attribute order of the Styleables.OPBottomSheetDialogViewItem
        // array; the array is recycled right after both values are read.
        titleText = styledAttributes.getString(1);
        iconDrawable = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        LayoutInflater.from(context).inflate(R.layout.op_bottom_sheet_dialog_view_item, this, true);

        iconView = findViewById(R.id.op_icon);
        textView = findViewById(R.id.op_text);

        iconView.setImageDrawable(iconDrawable);
        textView.setText(titleText);
        // The text colour is set in code after inflation, so it replaces any colour given in the
        // item layout.
        textView.setTextColor(context.getColor(R.color.oneplus_bottomsheet_text_color));
    }

    public void setDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
