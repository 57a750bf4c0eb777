/*
 * Reads rows of a contacts cursor into DetailEntry messages. readContact reads columns by
 * position, so the cursor must have been queried with CONTACT_PROJECTION, which getProjection
 * returns. Each column that holds a value is copied into a builder, and the built entry is
 * returned.
 */
package app.contacts.provider;

import app.contacts.ContactInfo.Details.DetailEntry;
import a.e.f.s;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

public final class ContactCursorReader {
    /**
     * readContact reads these columns by index, so reordering them changes which value lands in
     * each field; index 6 is not read.
     */
    public static final String[] CONTACT_PROJECTION = {"display_name", "photo_thumb_uri", "photo_uri", "photo_id", "data2", "data3", "data4", "contact_id", "lookup"};
    public static final String[] PHONE_PROJECTION = {"display_name", "photo_thumb_uri", "photo_uri", "photo_id", "type", "label", "normalized_number", "contact_id", "lookup"};

    public static String[] getProjection() {
        return CONTACT_PROJECTION;
    }

    // Builds an entry from a row read with CONTACT_PROJECTION.
    public static DetailEntry readContact(Context context, Cursor cursor) {
        String displayName = cursor.getString(0);
        String photoThumbUri = cursor.getString(1);
        String photoUri = cursor.getString(2);
        int photoId = cursor.getInt(3);
        int type = cursor.getInt(4);
        String label = cursor.getString(5);
        int contactId = cursor.getInt(7);
        String lookupKey = cursor.getString(8);
        // The builder starts from the default instance, and each setter below runs only when its
        // column holds a value, so unset fields keep their defaults.
        s.a_2 builder = (DetailEntry.Builder) DetailEntry.DEFAULT_INSTANCE.g();
        if (!TextUtils.isEmpty(displayName)) {
            builder.e();
            DetailEntry.setDisplayName((DetailEntry) builder.b_3, displayName);
        }
        if (!TextUtils.isEmpty(photoThumbUri)) {
            builder.e();
            DetailEntry.setPhotoThumbUri((DetailEntry) builder.b_3, photoThumbUri);
        }
        if (!TextUtils.isEmpty(photoUri)) {
            builder.e();
            DetailEntry.setPhotoUri((DetailEntry) builder.b_3, photoUri);
        }
        // A photo id of zero or below counts as absent.
        if (photoId > 0) {
            builder.e();
            DetailEntry withPhoto = (DetailEntry) builder.b_3;
            withPhoto.bitField0_ |= 8;
            withPhoto.photoId = photoId;
        }
        // A type label is built when either the type code or the label is present; type 0 with a
        // non-empty label still goes through getTypeLabel.
        if (type != 0 || !TextUtils.isEmpty(label)) {
            String typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label)
                    .toString();
            builder.e();
            DetailEntry.setTypeLabel((DetailEntry) builder.b_3, typeLabel);
        }
        // Unlike the other fields, the contact id is set unconditionally.
        long id = contactId;
        builder.e();
        DetailEntry entry = (DetailEntry) builder.b_3;
        entry.bitField0_ |= 0x20;
        entry.contactId = id;
        // The lookup URI combines the contact id with the lookup key, so it is only built when the
        // key is non-empty.
        if (!TextUtils.isEmpty(lookupKey)) {
            String lookupUri = ContactsContract.Contacts.getLookupUri(id, lookupKey).toString();
            builder.e();
            DetailEntry.setLookupUri((DetailEntry) builder.b_3, lookupUri);
        }
        return (DetailEntry) builder.r();
    }
}
