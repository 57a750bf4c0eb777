/*
 * Builds the dialpad overflow popup menu and has the fragment prepare its items each time it is
 * shown, so their state is current at display time rather than fixed at construction.
 */
package dialer.dialpad.helpers;

import android.content.Context;
import android.view.View;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

import androidx.appcompat.widget.PopupMenu;

/**
 * Overflow menu popup of the dialpad
 **/
public class DialpadOverflowPopup extends PopupMenu {

    public final OPDialerDialpadFragment fragment;

    public DialpadOverflowPopup(OPDialerDialpadFragment fragment, Context context, View anchorView) {
        super(context, anchorView, 0);
        this.fragment = fragment;
    }

    @Override
    public void show() {
        OPDialerDialpadFragment.prepareOverflowMenu(fragment, getMenu());
        super.show();
    }

}
