/*
 * Lays out the contacts list as a vertical, non-reversed linear list (orientation 1, reverse
 * false), passing child layout unchanged to LinearLayoutManager.
 */
package app.contacts;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ContactsLayoutManager extends LinearLayoutManager {

    public ContactsLayoutManager(ContactsFragment contactsFragment, Context context) {
        super(context, 1, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
