/*
 * Serves as a preference category whose only job is to show the guide_preference_top_blank layout.
 * Each constructor sets that layout after super, so it replaces any layout given through
 * attributes or styles. No other behavior of PreferenceCategory is changed.
 */
package com.android.dialer.oneplus.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

public final class GuidePreferenceTopBlank extends PreferenceCategory {
    public GuidePreferenceTopBlank(Context context) {
        super(context);
        setLayoutResource(com.ixlalor.dialer.R.layout.guide_preference_top_blank);
    }

    public GuidePreferenceTopBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(com.ixlalor.dialer.R.layout.guide_preference_top_blank);
    }

    public GuidePreferenceTopBlank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(com.ixlalor.dialer.R.layout.guide_preference_top_blank);
    }

    public GuidePreferenceTopBlank(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(com.ixlalor.dialer.R.layout.guide_preference_top_blank);
    }
}
