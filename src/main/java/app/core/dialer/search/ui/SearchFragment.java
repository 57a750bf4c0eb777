package app.core.dialer.search.ui;

import android.os.Bundle;
import androidx.appcompat.view.ActionMode;

import app.contacts.ContactsFragment;
import app.core.dialer.record.CallRecordSource;
import app.dialer.common.concurrent.ThreadUtils;

/**
 * The contacts search screen's list: the contacts list with its multi-select and delete, showing
 * the contacts whose names hold the typed query.
 */
public class SearchFragment extends ContactsFragment {

    /** The search screen: told when the selection mode starts and ends, and asked to focus the query. */
    public interface SearchListener extends ContactsFragment.ActionModeListener {
        void focusSearchInput();
    }

    /** showProfile puts the own-profile row on top of the list. */
    public static SearchFragment newInstance(boolean showProfile) {
        Bundle args = new Bundle();
        args.putInt("extra_header", showProfile ? 1 : 0);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Lists the contacts whose names hold query; before the fragment is added, its first load uses it. */
    public void search(String query, CallRecordSource source) {
        searchQuery = query;
        if (isAdded()) {
            reloadContacts();
        }
    }

    /** Leaving the selection mode takes the user back to the query. */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        SearchListener listener = ThreadUtils.findListener(this, SearchListener.class);
        if (listener != null) {
            listener.focusSearchInput();
        }
    }
}
