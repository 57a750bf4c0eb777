// Stand-in for the vendor's self-springing list: a SpringListView that moves itself on overscroll.
package com.google.android.material.edgeeffect;

import android.content.Context;
import android.util.AttributeSet;

public class SpringListView2 extends SpringListView {
    public SpringListView2(Context context) {
        this(context, null);
    }

    public SpringListView2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SpringListView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SpringRelativeLayout.Spring spring = new SpringRelativeLayout.Spring(this::setTranslationY);
        setEdgeEffectFactory(direction -> spring.edge(context, direction, this));
    }
}
