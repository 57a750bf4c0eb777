/*
 * Builds the long-press menu for one frequent-contacts row. It reads the row position from the
 * AdapterView menu info, stops when the adapter has no item there, and adds items whose ids the
 * owning fragment handles. Calling gets one entry per SIM slot when CallUtils.canPlaceCall holds,
 * or a single call entry otherwise.
 */
package app.calllog.search;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import app.calllog.tips.CallUtils;
import app.core.dialer.phone.PhoneNumberUtil;

import com.ixlalor.dialer.R;

/**
 * Long-press menu of the frequent-contacts rows (query empty). The item ids are handled by
 * ContactListFragment.contextMenuClickListener, as for the search rows.
 */
public class FrequentContextMenuCreator implements View.OnCreateContextMenuListener {
    private final ContactListFragment fragment;

    public FrequentContextMenuCreator(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu must come from an AdapterView, whose menu info carries the pressed position and
        // row view; any other info type fails this cast.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (fragment.contactsAdapter.getItem(info.position) == null) {
            return;
        }
        // The pressed row view is attached to the view-contact item as its action view.
        ContactListFragment.addMenuItemFromResource(fragment, menu, ContactListFragment.VIEW_CONTACT,
                R.string.oneplus_view_contact).setActionView(info.targetView);
        ContactListFragment.addMenuItemFromResource(fragment, menu, ContactListFragment.SHORT_MESSAGE,
                R.string.oneplus_send_message);
        if (CallUtils.canPlaceCall(fragment.context)) {
            for (int slot = 0; slot < 2; slot++) {
                String sim = PhoneNumberUtil.getSimName(fragment.getActivity(), slot, false);
                // Slot 0 maps to CALL_MENU_ONE and slot 1 to CALL_MENU_TWO. The label gets slot+1
                // and the SIM name in brackets, or an empty string when the name is empty; slot 1
                // named Work gives 2 and (Work).
                fragment.addMenuItem(menu, slot == 0 ? ContactListFragment.CALL_MENU_ONE : ContactListFragment.CALL_MENU_TWO,
                        fragment.getString(R.string.oneplus_dial_by_sim, slot + 1,
                                TextUtils.isEmpty(sim) ? "" : "(" + sim + ")"));
            }
        } else {
            ContactListFragment.addMenuItemFromResource(fragment, menu, ContactListFragment.CALL, R.string.oneplus_dial);
        }
        ContactListFragment.addMenuItemFromResource(fragment, menu, ContactListFragment.COPY_NUMBER,
                R.string.action_copy_number_text);
        ContactListFragment.addMenuItemFromResource(fragment, menu, ContactListFragment.OP_EDIT_BEFORE_CALL,
                R.string.action_op_edit_number_before_call);
    }
}
