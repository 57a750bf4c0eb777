package app.calllog.search;

import app.calllog.tips.CallUtils;
import app.dialer.cache.DialerDataCache;
import app.core.dialer.phone.PhoneNumberUtil;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.ixlalor.dialer.R;

/**
 * Manages the creation of context menus for items in a contact list view.
 * This class builds context menu options for a contact entry, and delegates
 * the creation of menu items (options) to the associated {@link ContactListFragment}.
 * <p>
 * The menu will include options like viewing a contact, sending a message,
 * initiating a call, copying a number, and editing the number before calling.
 */
public class ContextMenuCreator implements View.OnCreateContextMenuListener {

    /** Reference to the parent fragment used to add menu items. */
    public final ContactListFragment fragment;

    /**
     * Constructs a new ContextMenuCreator with the given fragment context.
     *
     * @param contactListFragment the fragment that provides context for the menu
     */
    public ContextMenuCreator(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    /**
     * Called when the context menu for an item is being created.
     * This method adds various menu options depending on the user context,
     * such as call actions and messaging.
     *
     * @param menu        the context menu being built
     * @param v           the view for which the context menu is being created
     * @param menuInfo    additional information about the item for which the
     *                    context menu should be shown (e.g., the list item's position)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // This cast requires the menu to be registered on an AdapterView. The IDs below (1016 to
        // 1023) identify the chosen action, so each must stay distinct. Items appear in the order
        // they are added.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Rejects header rows and positions past the adapter. With 1 header and 5 rows, only
        // positions 1 to 5 get a menu.
        if (fragment.searchAdapter.getCursor() == null
                || (info.position - fragment.resultList.getHeaderViewsCount()) >= fragment.searchAdapter.getCount()
                || info.position < fragment.resultList.getHeaderViewsCount()) {
            return;
        }
        final Cursor cursor = (Cursor) fragment.searchAdapter.getItem(info.position - fragment.resultList.getHeaderViewsCount());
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
            fragment.markT9Used();
        }

        // View contact option
        ContactListFragment.addMenuItemFromResource(
                fragment, menu,
                1016,
                R.string.oneplus_view_contact
        ).setActionView(info.targetView);

        // Send message option
        ContactListFragment.addMenuItemFromResource(
                fragment, menu,
                1018,
                R.string.oneplus_send_message
        );

        // Call options (dial by SIM or default)
        if (CallUtils.canPlaceCall(fragment.context)) {
            // Add call using SIM 1
            String sim1Title = PhoneNumberUtil.getSimName(fragment.getActivity(), 0, false);
            // Slot indexes 0 and 1 are shown as SIM 1 and SIM 2 in the titles.
            String sim2Title = PhoneNumberUtil.getSimName(fragment.getActivity(), 1, false);

            // Both SIM items are added whenever a call can be placed, even if a number is empty.
            // An empty number gives an empty suffix rather than "()", and a number "123" becomes
            // "(123)".
            fragment.addMenuItem(
                    menu,
                    1020,
                    fragment.getActivity().getResources().getString(
                            R.string.oneplus_dial_by_sim, 1,
                            TextUtils.isEmpty(sim1Title) ? "" : "(" + sim1Title + ")"
                    )
            );

            // Add call using SIM 2
            fragment.addMenuItem(
                    menu,
                    1021,
                    fragment.getActivity().getResources().getString(
                            R.string.oneplus_dial_by_sim, 2,
                            TextUtils.isEmpty(sim2Title) ? "" : "(" + sim2Title + ")"
                    )
            );

        } else {
            // Fallback: single dial option
            ContactListFragment.addMenuItemFromResource(
                    fragment, menu,
                    1019,
                    R.string.oneplus_dial
            );
        }

        // Copy number to clipboard
        ContactListFragment.addMenuItemFromResource(
                fragment, menu,
                1017,
                R.string.action_copy_number_text
        );

        // Edit number before call
        ContactListFragment.addMenuItemFromResource(
                fragment, menu,
                1023,
                R.string.action_op_edit_number_before_call
        );
    }
}
