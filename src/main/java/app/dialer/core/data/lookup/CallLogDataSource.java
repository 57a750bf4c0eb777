package app.dialer.core.data.lookup;

import app.dialer.core.contact.ContactInfo;

/** Looks up the contacts of call log numbers in the background while the list shows. */
public interface CallLogDataSource {
    /**
     * What is known of the number now: a finished lookup, else the call log's own copy (and the
     * number is looked up).
     */
    ContactInfo resolveContact(String number, String countryIso, ContactInfo cached, boolean remoteLookup);

    void resume();

    void pause();
}
