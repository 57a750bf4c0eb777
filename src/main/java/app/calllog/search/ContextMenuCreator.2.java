package app.calllog.search;

import app.dialer.cache.DialerDataCache;
import app.core.dialer.main.sim.SimUtils;
import app.core.dialer.phone.PhoneNumberUtil;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.ixlalor.dialer.R;

/**
 * Long-press menu for search-mode rows. The item ids are handled by
 * ContactListFragment.contextMenuClickListener.
 */
public class ContextMenuCreator implements View.OnCreateContextMenuListener {
    private final ContactListFragment contactList;

    public ContextMenuCreator(final ContactListFragment fragment) {
        this.contactList = fragment;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Rejects header rows and positions past the adapter. With 1 header and 5 rows, only
        // positions 1 to 5 get a menu.
        if (contactList.searchAdapter.getCursor() == null
                || (info.position - contactList.resultList.getHeaderViewsCount()) >= contactList.searchAdapter.getCount()
                || info.position < contactList.resultList.getHeaderViewsCount()) {
            return;
        }
        final Cursor cursor = (Cursor) contactList.searchAdapter.getItem(info.position - contactList.resultList.getHeaderViewsCount());
        if (cursor == null) {
            return;
        }
        final int type = cursor.getInt(22);
        // Type 5 rows get no menu at all.
        if (type == 5) {
            return;
        }
        if (!DialerDataCache.t9Used && type == 1
                && cursor.getInt(25) > 0) {
            contactList.markT9Used();
        }
        cursor.getString(3);
        // The row view becomes the action view, which VIEW_CONTACT reads back.
        ContactListFragment.addMenuItemFromResource(contactList, menu, ContactListFragment.VIEW_CONTACT,
                R.string.oneplus_view_contact).setActionView(info.targetView);
        ContactListFragment.addMenuItemFromResource(contactList, menu, ContactListFragment.SHORT_MESSAGE,
                R.string.oneplus_send_message);
        // When a call can be placed, there is one item per SIM, with the SIM name in parentheses
        // if set. Otherwise a single plain call item is added.
        final boolean callable = SimUtils.canPlaceCall(contactList.context);
        if (callable) {
            final String simName1 = PhoneNumberUtil.getSimName(contactList.getActivity(), 0, false);
            final String simName2 = PhoneNumberUtil.getSimName(contactList.getActivity(), 1, false);
            contactList.addMenuItem(menu, ContactListFragment.CALL_MENU_ONE, contactList.getActivity().getResources().
                    getString(R.string.oneplus_dial_by_sim, 1,
                            (TextUtils.isEmpty(simName1) ? "" : "(" + simName1 + ")")));
            contactList.addMenuItem(menu, ContactListFragment.CALL_MENU_TWO, contactList.getActivity().getResources().
                    getString(R.string.oneplus_dial_by_sim, 2,
                            (TextUtils.isEmpty(simName2) ? "" : "(" + simName2 + ")")));
        } else {
            ContactListFragment.addMenuItemFromResource(contactList, menu, ContactListFragment.CALL,
                    R.string.oneplus_dial);
        }
        ContactListFragment.addMenuItemFromResource(contactList, menu, ContactListFragment.COPY_NUMBER,
                R.string.action_copy_number_text);
        ContactListFragment.addMenuItemFromResource(contactList, menu, ContactListFragment.OP_EDIT_BEFORE_CALL,
                R.string.action_op_edit_number_before_call);
    }
}
