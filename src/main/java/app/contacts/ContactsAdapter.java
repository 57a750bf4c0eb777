/*
 * Feeds a RecyclerView from a contacts cursor and can put a profile row at position 0 when
 * showHeader is non-zero. Type 1 is that profile row, a ProfileViewHolder bound from
 * profileCursor. Type 2 is a contact row whose cursor position is the adapter position minus one
 * when the profile row is shown. Section headers come from the parallel arrays sectionLabels and
 * sectionSizes, and a row shows its header when its label differs from the previous position's.
 * viewHolderPositions records the cursor position each bound holder shows, so updateSectionHeaders
 * can reset header visibility without rebinding; entries are removed when holders are recycled.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.dialer.common.Preconditions;
import app.core.dialer.photo.ContactPhotoLoader;
import app.calllog.selection.SelectionController;

import com.ixlalor.dialer.R;

import androidx.collection.ArrayMap;

public final class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final SelectionController selectionManager;
	
    public final Context context;
    public Cursor cursor;
    public final ContactsFragment.ContactImageLoader listener;

    /**
     * sectionLabels[i] names a run of sectionSizes[i] consecutive contacts. Both start empty.
     */
    public String[] sectionLabels;
    /**
     * getSectionLabel uses this as its upper bound on positions; it must not exceed the sum of
     * sectionSizes, or the walk there runs past the array.
     */
    public int sectionCount;
    public int[] sectionSizes;

    public int showHeader;
    public final ContactsFragment.ContactsActionListener profileListener;

    public final ArrayMap<ContactViewHolder, Integer> viewHolderPositions;
    public Cursor profileCursor;
    /** 0 until the first profile result has been shown. */
    public int profileState;

    public ContactsAdapter(Context context, int showHeader, SelectionController selectionController, ContactsFragment.ContactImageLoader contactImageLoader, ContactsFragment.ContactsActionListener contactsActionListener) {
        super();
        this.viewHolderPositions = new ArrayMap<ContactViewHolder, Integer>();
        this.sectionLabels = new String[0];
        this.sectionSizes = new int[0];
        this.context = context;
        this.showHeader = showHeader;
        
        Preconditions.checkNotNull(contactImageLoader);
       
        this.listener = contactImageLoader;
        this.selectionManager = selectionController;
        this.profileListener = contactsActionListener;
    }

    public int getCursorPosition(int position) {
        if(this.showHeader != 0) {
            return position + 1;
        }

        return position;
    }

    // Walks the section sizes to find the label of the section holding the given position.
    public String getSectionLabel(int size) {
        if (size >= this.sectionCount) {
            return "";
        }

        // Adds section sizes until the running sum passes the position. Example with sizes {3,2}
        // and labels {A,B}: position 2 stops at i=0 (sum 3), giving A; position 3 continues to i=1
        // (sum 5), giving B.
        int sum = 0;
        int i = -1;

        while (sum <= size) {
            sum += this.sectionSizes[++i];
        }

        return this.sectionLabels[i];
    }
    
    /**
     * Counts contacts only, without the profile row. A null or closed cursor gives 0.
     */
    public int getContactCount() {
        Cursor cursor;
        cursor = this.cursor;

        int count = 0;
        
        if(cursor != null) {
            if(cursor.isClosed()) 
                return 0;

            count = cursor.getCount();
        }

        return count;
    }

    public void updateSectionHeaders() {
        for (ContactViewHolder contactViewHolder : this.viewHolderPositions.keySet()) {
            int position = this.viewHolderPositions.get(contactViewHolder);

            // Position 0 always shows its header. Other positions show it only when their label
            // differs from the one before; 0 and 8 are View.VISIBLE and View.GONE.
            boolean label = true;
            if (position != 0) {
                String section = this.getSectionLabel(position);
                String previousSection = this.getSectionLabel(position - 1);

                label = !section.equals(previousSection);
            }

            int visibility = 0;

            if (!label) {
                visibility = 8;
            }

            contactViewHolder.headerView.setVisibility(visibility);
        }
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor counts as no contacts, so only the profile row, if shown,
        // remains.
        int count = 0;

        Cursor cursor = this.cursor;

        if(cursor != null) {
            if(!cursor.isClosed()) 
                count = cursor.getCount();
        }

        if(this.showHeader != 0)
            count++;

        return count;
    }

    @Override
    public int getItemViewType(int nPosition) {
        // These type values must match the cases in onCreateViewHolder.
        if(this.showHeader != 0 && nPosition == 0) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int offset) {
        String contactName = null;
        String phonebookLabelAlt = null;

        long contactId = 0L;
        long photoId = 0L;

        int position;

        // The profile row reads only the first row of profileCursor, using ProfileCursorLoader's
        // column order: 0 id, 1 name, 2 photo id, 5 phonebook label. A null, closed or empty
        // cursor binds a null name and zero ids.
        if(holder instanceof ProfileViewHolder) {
            
            Cursor pCursor = this.profileCursor;

            if(pCursor != null && !pCursor.isClosed()) {
                if (pCursor.moveToFirst()) {
                    contactId = pCursor.getLong(0);
                    contactName = pCursor.getString(1);
                    photoId = pCursor.getLong(2);
                    phonebookLabelAlt = pCursor.getString(5);
                }
            }

            ((ProfileViewHolder)holder).bind(contactName, contactId, photoId, phonebookLabelAlt);
            return;
        }
        else if (holder instanceof ContactViewHolder) {
            // Example: with the profile row shown, adapter offset 1 reads cursor row 0.
            position = showHeader == 0 ? offset : offset - 1;
            final ContactViewHolder contactHolder = (ContactViewHolder) holder;
            // The position is recorded before the cursor is read, so the holder is tracked even if
            // binding fails below.
            viewHolderPositions.put(contactHolder, Integer.valueOf(position));
            try {
                cursor.moveToPosition(position);
                contactName = cursor.getString(1);
                String header = getSectionLabel(position);
                final Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(4));
                phonebookLabelAlt = cursor.getString(5);
                // The thumbnail URI string is parsed only when present; a null column passes a
                // null URI.
                ContactPhotoLoader.getInstance(context).loadPhoto(contactHolder.getPhotoView(), getCursorId(cursor), cursor.getLong(2), cursor.getString(3) == null ? null : Uri.parse(cursor.getString(3)), contactName, phonebookLabelAlt, 1);
                contactHolder.getPhotoView().setContentDescription(context.getString(R.string.description_quick_contact_for, contactName));
                // Example: with labels A,A,B, position 2 gets a header because its label B differs
                // from A at position 1.
                boolean hasHeader = position == 0 || !header.equals(getSectionLabel(position - 1));
                contactHolder.bind(header, contactName, lookupUri,  getCursorId(cursor), cursor.getString(4), cursor.getString(6), hasHeader);
                contactHolder.itemView.setVisibility(View.VISIBLE);
            }
            catch(Exception e) {
                // On failure the row is hidden, so it cannot be used with what it showed before.
                e.printStackTrace();
                contactHolder.itemView.setVisibility(View.INVISIBLE);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch(viewType) {
            case 1: {
                viewHolder = new ProfileViewHolder(LayoutInflater.from(context).inflate(R.layout.oneplus_user_profile_header, parent, false), profileListener);
                break;
            }
            case 2: {
                viewHolder = new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false), selectionManager, listener);
                break;
            }
            // Only types 1 and 2 are produced by getItemViewType, so any other value is rejected.
            default: {
                throw new IllegalStateException("Invalid view type: " + viewType);
            }
        }

        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Removing recycled holders keeps updateSectionHeaders from touching rows that no longer
        // show a position.
        if(holder instanceof ContactViewHolder) {
            this.viewHolderPositions.remove((ContactViewHolder)holder);
        }
    }
    
    /**
     * Column 0 holds the contact id, the same value used to build the lookup URI.
     */
    public static long getCursorId(Cursor cursor) {
        return cursor.getLong(0);
    }
}
