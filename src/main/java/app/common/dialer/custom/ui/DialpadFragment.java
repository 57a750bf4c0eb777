package app.common.dialer.custom.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

/**
 * The car screen's dialpad: the dialer's dialpad in a frame that its host slides in and out. It
 * tells the host when it shows or hides, and when the user slides it away.
 */
public class DialpadFragment extends OPDialerDialpadFragment {
    /** Hears of each change of the digits, and of the search results they bring. */
    public interface DialpadQueryListener extends OnDialpadQueryChangedListener {
        void onSearchCursorUpdated(Cursor cursor);

        void onSearchCursorSwapped(Cursor cursor);

        void onSearchCursorClosed(Cursor cursor);
    }

    public interface DialpadSlideListener {
        void onDialpadSlidingHide();
    }

    public interface DialpadStateListener {
        void onDialpadShown();

        void onDialpadHidden();

        boolean onDialpadHideRequested();
    }

    public interface NumberCallback {
        void onNumberPicked(String number);
    }

    public interface DialpadHost {
        void pickLastOutgoingNumber(NumberCallback callback);
    }

    /** The frame that holds the dialpad; a y fraction of 1 puts it just below its place. */
    public static class DialpadSlideView extends FrameLayout {
        public DialpadSlideView(Context context) {
            super(context);
        }

        public void setYFraction(float fraction) {
            setTranslationY(getHeight() * fraction);
        }
    }

    /** Whether the host slides the dialpad in (else it shows it in place). */
    public boolean animate;
    public View dialpadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialpadSlideView frame = new DialpadSlideView(inflater.getContext());
        dialpadView = super.onCreateView(inflater, frame, savedInstanceState);
        frame.addView(dialpadView);
        slidingView.setOnDialpadSlidingListener(new app.dialer.t9search.DialpadSlideListener(this));
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getActivity() instanceof DialpadStateListener) {
            ((DialpadStateListener) getActivity()).onDialpadShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() instanceof DialpadStateListener) {
            if (hidden) {
                ((DialpadStateListener) getActivity()).onDialpadHidden();
            } else {
                ((DialpadStateListener) getActivity()).onDialpadShown();
            }
        }
    }

    /** With no digits, the dial button brings back the number called last, which the host looks up. */
    @Override
    public void onDialWithoutDigits() {
        if (getActivity() instanceof DialpadHost) {
            ((DialpadHost) getActivity()).pickLastOutgoingNumber(number -> {
                if (!TextUtils.isEmpty(number) && digitsField != null) {
                    digitsField.setText(number);
                }
            });
        }
    }

    /** Clears the digits before the dialpad goes away. */
    public void prepareHide() {
        digitsField.setText("");
    }
}
