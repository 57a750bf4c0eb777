/*
 * Holds one contact row of the list. bind fills in the name, section header, account relation icon
 * and selection look from values the adapter reads out of the cursor. It also keeps the lookup
 * URI, id, key and label that the click handlers use later. Outside selection mode, a plain click
 * hands the photo view, URI and id to the image loader listener. A long click turns on selection
 * mode in the shared SelectionController, and from then on clicks toggle the contact there by id,
 * label and lookup key, with the row's selected and checked state updated to match.
 */
package app.contacts;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.dialer.common.Preconditions;
import app.contacts.account.AccountIconManager;
import app.contacts.account.ContactAccountIconManager;
import app.calllog.selection.SelectionController;

import com.android.dialer.oneplus.widget.CheckableImageView;
import com.ixlalor.dialer.R;

public final class ContactViewHolder extends RecyclerView.ViewHolder
               implements View.OnClickListener, View.OnLongClickListener {
    public final ContactsFragment.ContactImageLoader listener;
    public final Context context;
    public final TextView headerView;
    public final TextView nameView;
    public final CheckableImageView photoView;
    public final ImageView relationIcon;
    public View contentView;
    public final ImageView sectionDivider;
    public final View rowView;
    /**
     * Fallback text for contacts with an empty name, read once when the holder is built.
     */
    public final String missingName;

    /**
     * Set by bind and read by the click handlers, so they always describe the contact most
     * recently bound to this reused holder.
     */
    public Uri lookupUri;
    public long contactId;
    public String lookupKey;
    public String phonebookLabel;
    
    public final SelectionController selectionManager;

    public ContactViewHolder(View view, SelectionController selectionController , ContactsFragment.ContactImageLoader contactsActionListener) {
        super(view);
        Preconditions.checkNotNull(contactsActionListener);
        this.listener = contactsActionListener;
        this.context = view.getContext();
        this.rowView = view;
        this.selectionManager = selectionController;
        
        // The whole row is the click target, so a tap anywhere on it reaches onClick or
        // onLongClick.
        this.rowView.setOnClickListener(this);
        this.rowView.setOnLongClickListener(this);

        this.headerView = (TextView)view.findViewById(R.id.header);
        this.nameView = (TextView)view.findViewById(R.id.contact_name);
        this.photoView = (CheckableImageView)view.findViewById(R.id.photo);
        this.relationIcon = (ImageView)view.findViewById(R.id.relation_icon);
        this.sectionDivider = (ImageView)view.findViewById(R.id.section_divider);
        this.contentView = view.findViewById(R.id.content_item);
        
        this.context.getColor(R.color.oneplus_list_item_activated_color);
        
        this.missingName = this.context.getString(R.string.missing_name);
    }

    public void bind(String header, String name, Uri lookupUri, long id, String lookupKey, String phonebookLabel, boolean hasHeader) {
        String currentName;

        // A null or empty name is replaced by missingName before the non-empty check below.
        if(TextUtils.isEmpty(name)) {
            currentName = this.missingName;
        }
        else {
            currentName = name;
        }

        Preconditions.checkArgument(!TextUtils.isEmpty(currentName));

        this.lookupUri = lookupUri;
        this.contactId = id;
        this.lookupKey = lookupKey;
        this.phonebookLabel = phonebookLabel;
        
        this.nameView.setText(currentName);
        this.headerView.setText(header);
        this.headerView.setVisibility(hasHeader ? View.VISIBLE : View.GONE);

        AccountIconManager accountMngr = AccountIconManager.getInstance(this.context);
        
        ImageView relationIcon = this.relationIcon;
        ContactAccountIconManager ctMgr = (ContactAccountIconManager) accountMngr;

        // A label that has several accounts gets the shared link icon instead of a per-account
        // icon.
        if (ctMgr.contactCache.hasMultipleAccounts(phonebookLabel)) {
            relationIcon.setImageDrawable(ctMgr.context.getDrawable(R.drawable.oneplus_link_icon));
        } else {
            // setIconForAccount reports whether an icon could be set now. If it could, the view is
            // dropped from the pending map so a later account update does not overwrite it.
            boolean iconSet = ctMgr.setIconForAccount(relationIcon, phonebookLabel);
            if(iconSet) {
                ctMgr.viewAccountIds.remove(relationIcon);
            }
            else {
                // Remember the view so its icon is filled in once account data arrives
                ctMgr.viewAccountIds.put(relationIcon, phonebookLabel);
                // Updates are requested only while the manager is not paused.
                if(!ctMgr.paused) {
                    ctMgr.requestAccountUpdates();
                }
            }
        }

        // The divider follows the header, so both appear only on the first row of a section.
        this.sectionDivider.setVisibility(hasHeader ? View.VISIBLE : View.GONE);
        this.getAdapterPosition();

        Long contactId = this.contactId;
        // Selection is looked up by the newly bound id, so a recycled holder shows the state of
        // its current contact rather than the previous one.
        boolean isSelected = this.selectionManager.isSelected(contactId);
        
        this.contentView.setSelected(isSelected);
        this.selectionManager.isSelectionEnabled();
        this.photoView.updateChecked(isSelected, false);
    }

    @Override
    public void onClick(View unused) {
        if(!selectionManager.selectionMode) {
            listener.loadImage(photoView, lookupUri, contactId);
            return;
        }

        Long contactId = this.contactId;

        // All four toggles use the same contact, so the controller's records keyed by id, label
        // and lookup key change together.
        selectionManager.toggleNameSelection(contactId, phonebookLabel);
        selectionManager.toggleSelection(contactId);
        selectionManager.toggleTag(lookupKey);
        selectionManager.toggleId(contactId);

        // The state is read back from the controller after toggling, rather than inferred, before
        // it drives the row's look.
        boolean isSelected = selectionManager.isSelected(contactId);

        this.contentView.setSelected(isSelected);
        this.photoView.updateChecked(isSelected, true);
    }

    @Override
    public boolean onLongClick(View unused) {
        // When selection mode is already on, the long press is not consumed and no toggling
        // happens here.
        if(selectionManager.selectionMode) {
            return false;
        }

        Long contactId = this.contactId;

        // Selection mode is switched on before toggling, so later plain clicks take the toggling
        // branch of onClick.
        selectionManager.setSelectionMode(true);
        selectionManager.toggleNameSelection(contactId, phonebookLabel);
        selectionManager.toggleSelection(contactId);
        selectionManager.toggleTag(lookupKey);
        selectionManager.toggleId(contactId);

        // The row is marked selected directly, without reading the state back from the controller.
        this.contentView.setSelected(true);
        this.photoView.updateChecked(true, true);

        return true;
    }

    public CheckableImageView getPhotoView() {
        return this.photoView;
    }
}
