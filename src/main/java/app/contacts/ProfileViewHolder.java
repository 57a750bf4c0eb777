/*
 * Holds the profile header row. The constructor makes this holder the click handler for the header
 * and, in the CMCC region, for the CMCC layout it also reveals; it wires the merge tip buttons to
 * AgreeClickListener and DismissClickListener. bind shows the name or a default, requests the
 * photo through ContactPhotoLoader, and shows the merge tips according to the merge guide's
 * hasShownTips flag. onClick sends CMCC clicks to onCmccClicked and opens the personal info screen
 * for header clicks unless selection mode is on. The listener is always cast to
 * ContactsFragment.ContactsActionHandler, so it must be one.
 */
package app.contacts;

import app.contacts.region.RegionMapper;

import app.core.dialer.common.Preconditions;
import app.calllog.selection.SelectionController;
import app.core.dialer.util.IntentLauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

import app.core.dialer.photo.ContactPhotoLoader;

public final class ProfileViewHolder
    extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView displayNameView;
    public final TextView descriptionView;

    public final ImageView photoView;
    public final Context context;

    public final ContactsFragment.ContactsActionListener listener;

    public View mergeTips;

    public ProfileViewHolder(View view, ContactsFragment.ContactsActionListener contactsActionListener) {
        super(view);           
        this.displayNameView = (TextView)view.findViewById(R.id.user_profile_name);
        this.descriptionView = (TextView)view.findViewById(R.id.user_profile_description);
        this.photoView = (ImageView)view.findViewById(R.id.photo);
        
        View currentView = view.findViewById(R.id.user_profile_header);
        currentView.setOnClickListener(this);
        
        this.context = view.getContext();
        
        Preconditions.checkNotNull(contactsActionListener);
        this.listener = contactsActionListener;

        this.mergeTips = view.findViewById(R.id.merge_tips);
        view.findViewById(R.id.btn_agress).setOnClickListener(new AgreeClickListener(this));
        view.findViewById(R.id.btn_dismiss).setOnClickListener(new DismissClickListener(this));

        // The region is checked once, when the holder is built.
        if (RegionMapper.Region.CMCC.equals(RegionMapper.currentRegion())) {
            view.findViewById(R.id.cmcc_layout).setOnClickListener(this);
            view.findViewById(R.id.cmcc_layout).setVisibility(View.VISIBLE);
        }
    }

  	public void bind(String displayName, long id, long photoId, String phonebookLabel) {
        // An empty or null name shows the default profile name resource instead.
        if (TextUtils.isEmpty(displayName)) {
            this.displayNameView.setText(R.string.profile_display_name);
        } else {
            this.displayNameView.setText(displayName);
        }

        this.photoView.setVisibility(View.VISIBLE);

        // The photo request is keyed by the display name and the id as a string, and also carries
        // the phonebook label.
        ContactPhotoLoader.ContactPhotoRequest request = new ContactPhotoLoader.ContactPhotoRequest(displayName, String.valueOf(id), true);
        request.phonebookLabel = phonebookLabel;
        ContactPhotoLoader.getInstance(this.context).loadPhoto(this.photoView, photoId, false, true, request);

        this.descriptionView.setText(R.string.oneplus_personal_secondary_text);
        boolean hasShownTips = ((ContactsFragment.ContactsActionHandler)this.listener).fragment.mergeGuide.hasShownTips;
        // Tip visibility is recomputed on every bind. DismissClickListener clears hasShownTips, so
        // later binds keep the tips hidden.
        this.mergeTips.setVisibility(hasShownTips ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        ContactsFragment.ContactsActionHandler handler;
        SelectionController selectionManager;
    
        switch (view.getId()) {
        case R.id.cmcc_layout: {
            ((ContactsFragment.ContactsActionHandler)listener).onCmccClicked();
            return;
        }
        
        case R.id.user_profile_header: {
            handler = (ContactsFragment.ContactsActionHandler)this.listener;
            selectionManager = handler.fragment.selectionModel;
            // A null controller is treated as not being in selection mode.
            if (selectionManager != null) {
                // While contacts are being selected, a header tap does nothing instead of opening
                // the profile.
                if (selectionManager.selectionMode) {
                    return;
                }
            }
            break;
        }
        // Clicks from any other view are ignored.
        default: {
            return;
        }
    }

        // Only the header case reaches this point, so handler has always been assigned here.
        Intent intent = new Intent("oneplus.action.OnePlusPersonalInfoActivity");
        intent.putExtra("newLocalProfile", false);
        IntentLauncher.launch(handler.fragment.getContext(), intent, R.string.add_contact_not_available);
    }
}
