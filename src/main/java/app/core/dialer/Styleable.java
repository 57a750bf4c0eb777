package app.core.dialer;

import com.ixlalor.dialer.R;

/** Attribute sets read by the enriched-call views. */
public final class Styleable {
    public static final int[] RoundRectImageView = R.styleable.RoundRectImageView;

    private Styleable() {}
}
