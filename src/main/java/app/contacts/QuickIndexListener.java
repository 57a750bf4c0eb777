/*
 * Receives quick index bar indicator callbacks for a ContactsFragment; releasing the indicator has
 * no effect.
 */
package app.contacts;

import com.ixlalor.contacts.widget.OPQuickIndexBar;

public class QuickIndexListener implements OPQuickIndexBar.OnIndicatorSelectListener {
    public final ContactsFragment owner;

    public QuickIndexListener(ContactsFragment fragment) {
        super();
        this.owner = fragment;
    }

    public void onIndicatorReleased() {}
}
