package dialer.dialpad.helpers;

import android.content.Context;
import android.view.View;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

import e.c.q.q0;

/**
 * Overflow menu popup of the dialpad
 **/
public class DialpadOverflowPopup extends q0 {

    public final OPDialerDialpadFragment fragment;

    public DialpadOverflowPopup(OPDialerDialpadFragment fragment, Context context, View anchorView) {
        super(context, anchorView, 0);
        this.fragment = fragment;
    }

    @Override
    public void a() {
        OPDialerDialpadFragment.prepareOverflowMenu(fragment, b);
        d.e();
    }

}
