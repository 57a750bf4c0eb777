package app.core.photo;

import app.contacts.avatar.ContactInfo;

/** What an avatar is drawn from: the contact, its shown name, the key that picks its colour, its type. */
public class IconDetail {
    public final ContactInfo contactInfo;
    public final String displayName;
    public final String bindKey;
    public final int contactType;

    public IconDetail(ContactInfo contactInfo, String displayName, String bindKey, int contactType) {
        this.contactInfo = contactInfo;
        this.displayName = displayName;
        this.bindKey = bindKey;
        this.contactType = contactType;
    }
}
