// Stand-in for the RCS SDK's constants: the RCS app's settings table.
package com.garvivan.services.rcs.constant;

import android.net.Uri;

public class Constants {
    public static final Uri CONST_RCS_SETTING_URI = Uri.parse("content://com.garvivan.rcs.provider/settings");
}
