/*
 * Holds the call details header views and the state callers attach to it: call info, callback
 * action, entry and a capability listener. The constructor looks up the views once and routes
 * call-back button taps to the given listener. photoClickListener opens a contact card for the URI
 * stored in the tapped view's tag. Any exception thrown while starting that card is printed and
 * swallowed, so the header never crashes on it.
 */
package app.calldetails.ui;

import app.call.compose.CapabilityManager;
import app.calldata.CallInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

/** The call details header: photo, name, number, location and the call back button. */
public class ContactViewHolder extends RecyclerView.ViewHolder {

    /** Told when the call back button is tapped. */
    public interface ContactClickListener {
        /**
         * Receives the view that was tapped.
         */
        void onContactClick(View view);
    }

    public final Context context;
    public final QuickContactBadge contactPhoto;
    public final TextView nameView;
    public final TextView numberView;
    public final TextView locationView;
    public final TextView assistedDialingText;
    public final View callbackDivider;
    public final View actionContainer;
    public final ImageView callbackButton;
    public CallInfo callInfo;
    public int callbackAction;
    public QueryOptions.CallDetailsEntry entry;
    public CapabilityManager.CapabilityListener rcsCallback;

    /** Opens the quick contact card of the URI in the photo's tag. */
    public final View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // An explicit package and class, so no intent-filter resolution takes place; if
                // that activity is absent, startActivity throws and the catch below absorbs it.
                Intent intent = new Intent();
                intent.setClassName("com.ixlalor.contacts", "com.ixlalor.contacts.ted.OneplusTedQuickContactActivity");
                // The tag must hold a Uri; any other type throws ClassCastException, which is also
                // caught.
                intent.setData((Uri) v.getTag());
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ContactViewHolder(View view, ContactClickListener listener) {
        super(view);
        // Kept for the photo listener, which starts the activity from this context.
        context = view.getContext();
        contactPhoto = view.findViewById(R.id.quick_contact_photo);
        nameView = view.findViewById(R.id.contact_name);
        numberView = view.findViewById(R.id.phone_number);
        locationView = view.findViewById(R.id.location);
        assistedDialingText = view.findViewById(R.id.assisted_dialing_text);
        callbackDivider = view.findViewById(R.id.divider);
        actionContainer = view.findViewById(R.id.call_back_button_container);
        callbackButton = view.findViewById(R.id.call_back_button);
        callbackButton.setOnClickListener(new ContactClickForwarder(listener));
    }

    /**
     * Replaces the badge's image with the given drawable resource.
     */
    public void showDefaultPhoto(int drawableId) {
        contactPhoto.setImageResource(drawableId);
    }

    public void setEntry(QueryOptions.CallDetailsEntry entry) {
        this.entry = entry;
    }
}
