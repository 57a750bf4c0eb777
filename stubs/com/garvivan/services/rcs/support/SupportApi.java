// Stand-in for the RCS SDK's support API: RCS is available while the app's ServiceActivated setting is on.
package com.garvivan.services.rcs.support;

import android.content.Context;
import android.database.Cursor;

import com.garvivan.services.rcs.constant.Constants;

public class SupportApi {
    private static final SupportApi INSTANCE = new SupportApi();

    public static SupportApi getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable(Context context) {
        try (Cursor c = context.getContentResolver().query(Constants.CONST_RCS_SETTING_URI, new String[]{"value"},
                "key = ?", new String[]{"ServiceActivated"}, null)) {
            return c != null && c.moveToFirst() && Boolean.parseBoolean(c.getString(0));
        }
    }
}
