/*
 * Reads and writes the RCS on/off flag kept as the "ServiceActivated" row of the RCS settings
 * provider, and launches the RCS app's start service through an explicit component. The flag is
 * stored as the text of a boolean, so getRCSEnableStatus parses back what setRCSEnable writes with
 * String.valueOf.
 */
package com.garvivan.services.rcs.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.garvivan.services.rcs.constant.Constants;

/**
 * CLassName:RcsEnableUtils
 */
public class RcsEnableUtils {

    /**
     * get RCS enable status
     *
     * @param context context
     * @return RCS enable status
     */
    public static boolean getRCSEnableStatus(Context context) {
        // Stays false when the provider returns no cursor, has no matching row, or the query
        // throws, so any failure reads as disabled.
        boolean status = false;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(Constants.CONST_RCS_SETTING_URI,
                    new String[]{"value"}, "key = ?",
                    new String[]{"ServiceActivated"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String strValue = cursor.getString(0);
                // parseBoolean gives true only for "true" in any letter case; null or any other
                // text yields false.
                status = Boolean.parseBoolean(strValue);
            }
            LogHelper.i("RCSEnable status is " + status);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.i("get RCSEnable status fail " + status);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * set RCS enable status
     *
     * @param context context
     */
    public static void setRCSEnable(Context context, boolean status) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("value", String.valueOf(status));
            int rows = contentResolver.update(Constants.CONST_RCS_SETTING_URI, values,
                    "key = ?", new String[]{"ServiceActivated"});
            // Only exactly one updated row counts as success; zero rows (update does not create a
            // missing ServiceActivated row) and several rows both log failure.
            if (rows == 1) {
                LogHelper.i("setRCSEnable success");
            } else {
                LogHelper.i("setRCSEnable fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * only start rcs service
     *
     * @param context context
     */
    public static void startService(Context context) {
        String packageName = "com.garvivan.rcs";
        String className = "com.garvivan.rcs" + ".service.StartService";
        // A fixed package and class make the intent explicit, so the target needs no intent filter
        // to receive it.
        ComponentName componentName = new ComponentName(packageName, className);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        context.startService(intent);
    }

}
