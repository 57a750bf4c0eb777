package com.ixlalor.vvm.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class VoicemailUtils {
    /** 0 is the carrier's production server, any other value the staging server. */
    public static int getVvmServerType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("vvm_server_type", 0);
    }
}
