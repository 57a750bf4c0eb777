/*
 * Shows one contact row from a HeaderCursor and turns taps into either a quick-contact view or
 * selection changes on a shared SelectionController. bind copies the contact's id, lookup key and
 * account ids into fields that the click handlers later read, so a holder must be bound before its
 * clicks mean anything. A long press switches the controller into selection mode; after that, taps
 * toggle contacts instead of opening them. Recycled holders are rebound, and each bind resets the
 * check mark from the controller.
 */
package app.contacts.list;

import app.calllog.selection.SelectionController;
import app.calllog.tips.CallNumbers;
import app.contacts.query.HeaderCursor;
import app.core.dialer.photo.ContactPhotoLoader;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.oneplus.widget.CheckableImageView;
import com.ixlalor.dialer.R;

public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

	public final Context context;

	public final TextView primaryView;

	public final TextView secondaryView;

	public final CheckableImageView photoView;

	/**
	 * Shared across rows; its selectionMode flag decides what a tap does and its sets remember
	 * which contacts are chosen.
	 */
	public final SelectionController actions; 

	/**
	 * This field and the next three are written by bind and read by onClick and onLongClick;
	 * before the first bind they hold 0 or null.
	 */
	public long contactId;

	public String lookupKey;

	public Uri lookupUri;

	public String accountIds;

	public View rootView;

	/**
	 * Registers itself as the root view's click and long-click listener, so the whole row reacts,
	 * not just the photo.
	 */
	public ContactViewHolder(SelectionController selectioncontroller, View view) 
	{
		super(view);
		rootView = view;
		rootView.setOnClickListener(this);
		rootView.setOnLongClickListener(this);
		context = rootView.getContext();
		photoView = (CheckableImageView)rootView.findViewById(R.id.photo);
		primaryView = (TextView)rootView.findViewById(R.id.primary);
		secondaryView = (TextView)rootView.findViewById(R.id.secondary);
		ImageView imageview = (ImageView)rootView.findViewById(R.id.call_to_action);
		actions = selectioncontroller;
	}

	public void bind(HeaderCursor headercursor, String query)
	{
		// Columns are read by fixed index, so the cursor's projection must keep this order: 0
		// contact id, 6 lookup key, 10 account ids, 1 primary text.
		lookupUri = ContactsContract.Contacts.getLookupUri(headercursor.getLong(0), headercursor.getString(6));
		contactId = headercursor.getLong(0);
		lookupKey = headercursor.getString(6);
		accountIds = headercursor.getString(10);
		String name = headercursor.getString(1);
		String snippet = null;
		// When a snippet column exists, its value is read from fixed index 13 of the projection.
		if(headercursor.getColumnIndex("snippet") != -1)
		{
			snippet = headercursor.getString(13);
		}
		if(TextUtils.isEmpty(name))
		{
			// An empty name or snippet hides its row instead of leaving a blank line.
			primaryView.setVisibility(View.GONE);
		} else
		{
			primaryView.setVisibility(View.VISIBLE);
			primaryView.setText(CallNumbers.highlightName(query, name, context));
		}
		if(TextUtils.isEmpty(snippet))
		{
			secondaryView.setVisibility(View.GONE);
		} else
		{
			secondaryView.setVisibility(View.VISIBLE);
			secondaryView.setText(CallNumbers.highlightSnippet(query, snippet, context));
			secondaryView.invalidate();
		}
		ContactPhotoLoader photoloader = ContactPhotoLoader.getInstance(context);
		CheckableImageView checkableimageview = photoView;
		long id = headercursor.getLong(0);
		long photoId = headercursor.getLong(4);
		String photoUriText = headercursor.getString(5);
		Uri photoUri;
		// A null photo URI string stays null rather than being passed to Uri.parse.
		if(photoUriText == null)
		{
			photoUri = null;
		} else
		{
			photoUri = Uri.parse(photoUriText);
		}
		photoloader.loadPhoto(checkableimageview, id, photoId, photoUri, name, headercursor.getString(9), 1);
		getAdapterPosition();
		// A recycled holder may still show the previous contact's state, so the check mark and the
		// row's selected state are set from the controller on every bind.
		boolean flag = actions.isSelected(contactId);
		actions.isSelectionEnabled();
		photoView.updateChecked(flag, false);
		rootView.setSelected(flag);
	}


	@Override
	public void onClick(View view)
	{
		// In selection mode, a tap toggles this contact in all four selection sets, keyed by id,
		// account ids and lookup key.
		if(actions.selectionMode)
		{
			Long long1 = contactId;
			actions.toggleNameSelection(long1, accountIds);
			actions.toggleSelection(long1);
			actions.toggleTag(lookupKey);
			actions.toggleId(long1);
			boolean flag = actions.isSelected(long1);
			rootView.setSelected(flag);
			photoView.updateChecked(flag, true);
		} else
		{
			// Outside selection mode the tap opens the contact's quick-contact view, anchored on
			// the photo and found by the lookup URI built in bind.
			ContactsContract.QuickContact.showQuickContact(context, photoView, lookupUri, 3, null);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Only the first long press starts selection: it turns the mode on, adds this contact to
		// all four sets and returns true to consume the event. Once selection mode is on, it
		// returns false and changes nothing. For example, long-pressing contact 42 while not
		// selecting shows contact 42 checked and makes later taps toggle other rows.
		if(!actions.selectionMode)
		{
			Long long1 = contactId;
			actions.setSelectionMode(true);
			actions.toggleNameSelection(long1, accountIds);
			actions.toggleSelection(long1);
			actions.toggleTag(lookupKey);
			actions.toggleId(long1);
			rootView.setSelected(true);
			photoView.updateChecked(true, true);
			return true;
		} else
		{
			return false;
		}
	}

}
