/*
 * Extends a shared log helper and adds two content-resolver writes. update passes its arguments
 * straight to the resolver and returns the number of rows changed. insertGreeting copies a
 * greeting's fields into column values and inserts them at the greeting table's URI.
 */
package voicemail.common;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import voicemail.greeting.data.GreetingDatabaseHelper.GreetingContract;
import voicemail.greeting.model.Greeting;

/**
 * The greeting code's log helper, with the writes it makes to the local greeting table.
 */
public class Logger extends app.dialer.common.log.Logger {

    public static int update(Uri uri, ContentValues values, String where, String[] selectionArgs, Context context) {
        return context.getContentResolver().update(uri, values, where, selectionArgs);
    }

    public static Uri insertGreeting(Greeting greeting, Context context) {
        ContentValues values = new ContentValues();
        // Most fields go into a column of the same name. The exceptions are
        // subscriptionComponentName, which goes into subscription_component_name; subscriptionId,
        // which goes into phone_account_id; and active, which goes into isActive.
        values.put("subscription_component_name", greeting.subscriptionComponentName);
        values.put("phone_account_id", greeting.subscriptionId);
        values.put("label", greeting.label);
        values.put("greetingDate", greeting.greetingDate);
        values.put("during", greeting.during);
        values.put("filePath", greeting.filePath);
        values.put("greetingType", greeting.greetingType);
        values.put("isActive", greeting.active);
        values.put("mimiVersion", greeting.mimiVersion);
        values.put("resourceUrl", greeting.resourceUrl);
        values.put("contentUri", greeting.contentUri);
        values.put("froms", greeting.froms);
        values.put("tos", greeting.tos);
        values.put("objectId", greeting.objectId);
        // Returns the URI that the resolver gives for the inserted row.
        return context.getContentResolver().insert(GreetingContract.CONTENT_URI, values);
    }
}
