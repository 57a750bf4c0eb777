package app.core.dialer.search.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.view.ActionMode;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactsFragment;
import app.contacts.list.ContactViewHolder;
import app.contacts.list.HeaderMergeCursor;
import app.contacts.list.SearchContactsCursorLoader;
import app.core.dialer.record.CallRecordSource;
import app.dialer.common.concurrent.ThreadUtils;

import com.ixlalor.dialer.R;

/**
 * The contacts search screen's list: the contacts that the provider's filter finds for the typed
 * query (SearchContactsCursorLoader) under its header row, the query highlighted, with the contacts
 * list's multi-select and delete.
 */
public class SearchFragment extends ContactsFragment {

    /** The search screen: told when the selection mode starts and ends, and asked to focus the query. */
    public interface SearchListener extends ContactsFragment.ActionModeListener {
        void focusSearchInput();
    }

    public HeaderMergeCursor searchCursor;

    {
        // The search cursor's columns (ContactsQuery).
        accountIdsColumn = 10;
        lookupKeyColumn = 6;
    }

    /** The header row, then a row for each contact found. */
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> searchAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemCount() {
            return searchCursor == null ? 0 : searchCursor.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.oneplus_dialer_search_list_title_item, parent, false)) {
                };
            }
            return new ContactViewHolder(selectionModel, inflater.inflate(R.layout.search_contact_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            searchCursor.moveToPosition(position);
            if (holder instanceof ContactViewHolder) {
                ((ContactViewHolder) holder).bind(searchCursor, searchQuery);
            } else {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(searchCursor.getString(0));
            }
        }
    };

    /** showProfile is the contacts list's own-profile row; the search list has the filter's header row in its place. */
    public static SearchFragment newInstance(boolean showProfile) {
        Bundle args = new Bundle();
        args.putInt("extra_header", showProfile ? 1 : 0);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Lists the contacts found for query; before the fragment is added, its first load uses it. */
    public void search(String query, CallRecordSource source) {
        searchQuery = query;
        if (isAdded()) {
            reloadContacts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setAdapter(searchAdapter);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return id == CONTACTS_LOADER_ID ? new SearchContactsCursorLoader(getContext(), searchQuery) : super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (!(loader instanceof SearchContactsCursorLoader)) {
            super.onLoadFinished(loader, data);
            return;
        }
        // The selection skips the header row; the loader closes the cursor it replaces.
        searchCursor = (HeaderMergeCursor) data;
        selectionModel.setCursor(searchCursor);
        selectionModel.setDatasCount(searchCursor == null ? 0 : searchCursor.contactsCursor.getCount());
        contactsLoaded = true;
        searchAdapter.notifyDataSetChanged();
    }

    /** A search that finds nobody lists nothing: the contacts tab's empty page is not shown here. */
    @Override
    public void updateListVisibility(boolean isEmpty) {
        super.updateListVisibility(false);
    }

    /** Select-all redraws the rows' checks. */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = super.onActionItemClicked(mode, item);
        searchAdapter.notifyDataSetChanged();
        return handled;
    }

    /** Leaving the selection mode clears the rows' checks and takes the user back to the query. */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        searchAdapter.notifyDataSetChanged();
        SearchListener listener = ThreadUtils.findListener(this, SearchListener.class);
        if (listener != null) {
            listener.focusSearchInput();
        }
    }
}
