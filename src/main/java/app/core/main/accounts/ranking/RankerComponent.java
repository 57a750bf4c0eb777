package app.core.main.accounts.ranking;

import app.contacts.component.ContactsComponent;

/** The contacts component of the app, which hands out the ranker of phone accounts. */
public abstract class RankerComponent extends ContactsComponent {
}
