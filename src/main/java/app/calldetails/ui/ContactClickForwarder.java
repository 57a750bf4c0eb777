/*
 * Forwards a view click to the stored listener's onContactClick. The listener must be a
 * CallDetailsActivity.CallbackHandler, because it is cast to that type on every click.
 */
package app.calldetails.ui;

import android.view.View;

import com.android.dialer.calldetails.CallDetailsActivity;

public final class ContactClickForwarder implements View.OnClickListener {
    private final ContactViewHolder.ContactClickListener target;

    public ContactClickForwarder(ContactViewHolder.ContactClickListener contactClickListener) {
        this.target = contactClickListener;
    }

    @Override
    public final void onClick(View view) {
        ((CallDetailsActivity.CallbackHandler)this.target).onContactClick(view);
    }
}
