/*
 * A preference category that uses a custom layout and fills its summary view with styled text,
 * where any link spans can be tapped. Callers set the text with setSummaryText, and it is applied
 * each time the view is bound.
 */
package com.android.dialer.oneplus.activity;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.ixlalor.dialer.R;

public class OPPreferenceInfo extends PreferenceCategory {
    /**
     * Held until the next bind. Setting it does not refresh a view that is already bound.
     */
    public SpannableStringBuilder summaryText;

    public OPPreferenceInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.op_preference_record_off_info);
    }

    public OPPreferenceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.op_preference_record_off_info);
    }

    public OPPreferenceInfo(Context context) {
        super(context);
        setLayoutResource(R.layout.op_preference_record_off_info);
    }

    public void setSummaryText(SpannableStringBuilder summaryText) {
        this.summaryText = summaryText;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View summaryView = holder.findViewById(android.R.id.summary);
        // When there is no text, no summary view, or a summary view that is not a TextView, the
        // layout's default summary is left as it is.
        if (summaryView != null && summaryText != null && (summaryView instanceof TextView)) {
            TextView tv = (TextView) summaryView;
            tv.setText(summaryText);
            // Without a link movement method, the clickable spans in the text would not respond to
            // taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
