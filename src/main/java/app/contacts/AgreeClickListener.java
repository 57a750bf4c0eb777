/*
 * Forwards a click on the profile row's agree button to the holder's listener, cast to
 * ContactsFragment.ContactsActionHandler, by calling onAgreeClicked.
 */
package app.contacts;

import android.view.View;

public class AgreeClickListener implements android.view.View.OnClickListener {
    public final ProfileViewHolder holder;

    public AgreeClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ((ContactsFragment.ContactsActionHandler)this.holder.listener).onAgreeClicked();
    }
}
