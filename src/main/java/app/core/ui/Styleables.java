package app.core.ui;

import com.ixlalor.dialer.R;

/** The attribute sets of the in-call views, each in the index order the views read. */
public final class Styleables {
    public static final int[] OPAudioRouteSelectorOverflowMenuItem = R.styleable.OPMenuItemView;
    public static final int[] OPBottomSheetDialogViewItem = R.styleable.OPMenuItemView;
    public static final int[] OPVideoCheckableImageView = R.styleable.OPCheckableView;
    public static final int[] OPRTTCheckableImageView = R.styleable.OPCheckableView;
    public static final int[] OPCircleImageView = R.styleable.OPCircleImageView;
    public static final int[] OPShadowView = R.styleable.OPShadowView;
    public static final int[] RttCheckableButton = R.styleable.RttCheckableButton;

    private Styleables() {}
}
