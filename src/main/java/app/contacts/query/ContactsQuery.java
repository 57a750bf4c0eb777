package app.contacts.query;

/**
 * Columns of the contact search list: 0 id, 1 name, 4 photo id, 5 thumbnail uri, 6 lookup key,
 * 9 phonebook label, 10 the ids of the contact's raw contacts' accounts (the delete reads them), and
 * for queries 13 the matched snippet.
 */
public final class ContactsQuery {
    public static final String[] PROJECTION_PRIMARY = {"_id", "display_name", "contact_presence",
            "contact_status", "photo_id", "photo_thumb_uri", "lookup", "is_user_profile", "starred",
            "phonebook_label", "raw_contact_account_ids", "has_phone_number", "in_visible_group"};
    public static final String[] PROJECTION_ALTERNATIVE = {"_id", "display_name_alt", "contact_presence",
            "contact_status", "photo_id", "photo_thumb_uri", "lookup", "is_user_profile", "starred",
            "phonebook_label_alt", "raw_contact_account_ids", "has_phone_number", "in_visible_group"};
    public static final String[] FILTER_PROJECTION_PRIMARY = withSnippet(PROJECTION_PRIMARY);
    public static final String[] FILTER_PROJECTION_ALTERNATIVE = withSnippet(PROJECTION_ALTERNATIVE);

    private static String[] withSnippet(String[] projection) {
        String[] result = new String[projection.length + 1];
        System.arraycopy(projection, 0, result, 0, projection.length);
        result[projection.length] = "snippet";
        return result;
    }
}
