/*
 * Declares the callback a T9 search reports to and the shared column layout of every result row;
 * callers read columns by index in this order, such as 22 (result_type) and 25 (position).
 */
package app.calllog.search;

import android.database.Cursor;

public interface T9Search {

    public interface T9Listener {
        public boolean isT9Enabled();
        /**
         * contactsCount receives the total match count, not the number of merged sections.
         */
        public void onSearchResult(Cursor cursor, String searchString, int contactsCount);
    }

    interface T9Columns {
        String[] PROJECTION = new String[]{"_id", "contact_display_name", "photo_id",
            "number", "phone_normalize_number", "contact_id", "contact_lookup", "account_type",
            "account_name", "raw_contact_id", "raw_display_name",
            "name_raw_contact_id", "t9_jian", "t9_part",
            "contact_t9_jian", "contact_t9_part", "contact_t9_all_jian",
            "contact_t9_all_part", "phonebook_label", "call_duration",
            "call_date", "call_type", "result_type",
            "preferred_phone_account_component_name", "preferred_phone_account_id", "position"};
    }
}
