/*
 * Queries a content provider on a background thread for greeting rows whose phone_account_id
 * equals the account handle's id. Each row with a non-empty label is copied into a Greeting, and
 * the list goes to the loader framework. Every start forces a fresh query, and stopping or
 * resetting cancels any load in flight. A null result, rather than an empty list, means that no
 * cursor was returned or that the query failed.
 */
package voicemail.greeting.data;

import app.dialer.common.log.Logger;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import voicemail.greeting.model.Greeting;

/**
 * Loads the greetings of one phone account from the given URI; the work runs in loadInBackground.
 */
public class GreetingLoader extends AsyncTaskLoader {

    /**
     * Both fields are public and are read only when loadInBackground runs, so changing them before
     * a load changes what that load queries.
     */
    public Uri uri;
    public PhoneAccountHandle phoneAccount;

    public GreetingLoader(Context context, Uri uri, PhoneAccountHandle phoneAccount) {
        super(context);
        this.uri = uri;
        this.phoneAccount = phoneAccount;
    }

    @Override
    public void deliverResult(Object result) {
        // AsyncTaskLoader is used as a raw type, so the result arrives as an Object and this cast
        // is unchecked. A null result from loadInBackground passes through unchanged.
        List<Greeting> greetings = (List<Greeting>) result;
        super.deliverResult(greetings);
    }

    @Override
    public void onReset() {
        cancelLoad();
    }

    @Override
    public void onStartLoading() {
        Logger.log("GreetingLoader", "onStartLoading");
        Logger.log("GreetingLoader", "forceLoad()");
        // forceLoad is called on every start, so a previously delivered list is never reused and
        // each start runs a new query.
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public Object loadInBackground() {
        Cursor cursor = null;
        ContentResolver resolver = getContext().getContentResolver();
        List<Greeting> greetings = new ArrayList();
        try {
            Logger.log("GreetingLoader", "loadInBackground");
            // phoneAccount must not be null. A null handle throws here, and the catch block below
            // turns that into a null result.
            String[] whereArg = new String[] { phoneAccount.getId() };
            // The id is bound as a selection argument. A null projection returns all columns, and
            // a null sort order leaves row order to the provider.
            cursor = resolver.query(uri, null, "phone_account_id=?", whereArg, null, null);
            Logger.log("GreetingLoader", "cursor = " + cursor);
            // Callers must handle both null and an empty list. The finally block still runs on
            // this return.
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                Logger.log("GreetingLoader", "cursor.moveToNext");
                Greeting greeting = new Greeting();
                String label = cursor.getString(cursor.getColumnIndex("label"));
                // Rows with a null or empty label are skipped. The schema forbids null labels but
                // not empty strings.
                if (!TextUtils.isEmpty(label)) {
                    greeting.label = label;
                    greeting.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                    greeting.during = cursor.getLong(cursor.getColumnIndex("during"));
                    greeting.active = cursor.getInt(cursor.getColumnIndex("isActive"));
                    greeting.greetingDate = cursor.getString(cursor.getColumnIndex("greetingDate"));
                    greeting.greetingType = cursor.getString(cursor.getColumnIndex("greetingType"));
                    // mimiVersion is an INTEGER column, but it is read as text, so the Greeting
                    // field holds its decimal string.
                    greeting.mimiVersion = cursor.getString(cursor.getColumnIndex("mimiVersion"));
                    greeting.resourceUrl = cursor.getString(cursor.getColumnIndex("resourceUrl"));
                    greeting.objectId = cursor.getString(cursor.getColumnIndex("objectId"));
                    greeting.froms = cursor.getString(cursor.getColumnIndex("froms"));
                    greeting.tos = cursor.getString(cursor.getColumnIndex("tos"));
                    greeting.contentUri = cursor.getString(cursor.getColumnIndex("contentUri"));
                    greeting.subscriptionComponentName = cursor.getString(cursor.getColumnIndex("subscription_component_name"));
                    // The phone_account_id column fills subscriptionId. The Greeting's
                    // phoneAccountId field is left untouched here.
                    greeting.setSubscriptionId(cursor.getString(cursor.getColumnIndex("phone_account_id")));
                    greetings.add(greeting);
                }
            }
        } catch (Exception e) {
            // Any exception during the query or the row reads discards the greetings collected so
            // far and returns null.
            e.printStackTrace();
            return null;
        } finally {
            // This block runs on every exit path, including the early null return and the catch.
            if (cursor != null) {
                cursor.close();
            }
        }
        return greetings;
    }
}
