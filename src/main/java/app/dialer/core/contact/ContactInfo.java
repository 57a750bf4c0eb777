package app.dialer.core.contact;

import android.net.Uri;

import com.ixlalor.superyellowpage.RecognitionTelephone;

/** What the contacts (or a yellow page) know of a call log number. */
public class ContactInfo {
    /** A number that no contact holds. */
    public static final ContactInfo EMPTY = new ContactInfo();

    /** The contact's lookup URI; a bare number's is an encoded one from the directory. */
    public Uri uri;
    public String name;
    public String id;
    public String lookupKey;
    /** The contact's photo row, which the list loads ahead of the bind. */
    public long contactKey;
    public String formattedNumber;
    public long photoId;
    public Uri photoUri;
    public int sourceType;
    public RecognitionTelephone recognitionTelephone;

    public ContactInfo() {
    }

    public ContactInfo(ContactInfo other) {
        this.uri = other.uri;
        this.name = other.name;
        this.id = other.id;
        this.lookupKey = other.lookupKey;
        this.contactKey = other.contactKey;
        this.formattedNumber = other.formattedNumber;
        this.photoId = other.photoId;
        this.photoUri = other.photoUri;
        this.sourceType = other.sourceType;
        this.recognitionTelephone = other.recognitionTelephone;
    }
}
