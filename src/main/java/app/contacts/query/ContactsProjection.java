/*
 * Holds three column lists for contact data queries. Code reading these cursors by index relies on
 * each column's position.
 */
package app.contacts.query;

public class ContactsProjection
{

    public static final String ALT_NAME_PROJECTION[];
    public static final String MIMETYPE_PROJECTION[];
    public static final String PRIMARY_PROJECTION[] = {
        "_id", "data2", "data3", "data1", "display_name", "photo_id", "photo_thumb_uri", "lookup", "carrier_presence", "contact_id", "sort_key", "sort_key_alt"
    };

    public ContactsProjection()
    {
    }

    static 
    {
        // Matches the primary list except that index 4 holds display_name_alt instead of
        // display_name.
        ALT_NAME_PROJECTION = (new String[] {
            "_id", "data2", "data3", "data1", "display_name_alt", "photo_id", "photo_thumb_uri", "lookup", "carrier_presence", "contact_id", 
            "sort_key", "sort_key_alt"
        });
        // Index 10 holds mimetype in place of sort_key, index 11 holds sort_key, and sort_key_alt
        // is not included.
        MIMETYPE_PROJECTION = (new String[] {
            "_id", "data2", "data3", "data1", "display_name", "photo_id", "photo_thumb_uri", "lookup", "carrier_presence", "contact_id", 
            "mimetype", "sort_key"
        });
    }
}
