/*
 * Reads and writes only this package's rows in the system voicemail provider, through a source URI
 * built from the package name. queryDeleted turns every matching row into a VoicemailEntry, and
 * query narrows it to rows not deleted. update, insert and querySourceData each touch one row,
 * addressed by id or URI.
 */
package app.base.vvm.impl.sync;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.VoicemailContract.Voicemails;
import android.telecom.PhoneAccountHandle;

import app.base.vvm.impl.VoicemailEntry;

import java.util.ArrayList;
import java.util.List;

/** This app's voicemails in the system's voicemail provider. */
public class VoicemailSourceResolver {
    public final ContentResolver resolver;
    public final Uri baseUri;
    private final Context context;

    public VoicemailSourceResolver(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        // Every query, update and insert goes through this package-scoped URI.
        this.baseUri = Voicemails.buildSourceUri(context.getPackageName());
    }

    /** The voicemails not deleted that match the selection (all of them for null). */
    public List<VoicemailEntry> query(String selection) {
        // Example: selection "is_read=0" becomes "deleted=0 AND (is_read=0)". The parentheses stop
        // an OR in the caller's selection from escaping the deleted filter.
        return queryDeleted(selection == null ? Voicemails.DELETED + "=0"
                : Voicemails.DELETED + "=0 AND (" + selection + ")");
    }

    /** The voicemails, deleted ones included, that match the selection; null if the query fails. */
    public List<VoicemailEntry> queryDeleted(String selection) {
        // try-with-resources closes the cursor on every path; a null cursor is skipped at close
        // and reported as null.
        try (Cursor cursor = resolver.query(baseUri, null, selection, null, null)) {
            if (cursor == null) {
                return null;
            }
            List<VoicemailEntry> entries = new ArrayList<>();
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if the provider lacks a column, which aborts the
                // whole query rather than skipping that row.
                VoicemailEntry.Builder builder = VoicemailEntry.builder(
                        cursor.getLong(cursor.getColumnIndexOrThrow(Voicemails.DATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Voicemails.NUMBER)));
                builder.setId(cursor.getLong(cursor.getColumnIndexOrThrow(Voicemails._ID)));
                builder.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(Voicemails.DURATION)));
                // Any stored value other than 1 reads as unread.
                builder.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(Voicemails.IS_READ)) == 1);
                builder.resourceUrl = cursor.getString(cursor.getColumnIndexOrThrow(Voicemails.SOURCE_DATA));
                builder.sourcePackage = cursor.getString(cursor.getColumnIndexOrThrow(Voicemails.SOURCE_PACKAGE));
                builder.transcription = cursor.getString(cursor.getColumnIndexOrThrow(Voicemails.TRANSCRIPTION));
                String component = cursor.getString(cursor.getColumnIndexOrThrow(Voicemails.PHONE_ACCOUNT_COMPONENT_NAME));
                // Without a stored component name the entry gets no account handle.
                if (component != null) {
                    builder.phoneAccountHandle = new PhoneAccountHandle(ComponentName.unflattenFromString(component),
                            cursor.getString(cursor.getColumnIndexOrThrow(Voicemails.PHONE_ACCOUNT_ID)));
                }
                // Each row uses a fresh builder, so every entry in the list is a distinct object.
                entries.add(builder.build());
            }
            return entries;
        }
    }

    /** Marks the voicemail read, as the message store has it. */
    public void update(VoicemailEntry entry) {
        ContentValues values = new ContentValues();
        values.put(Voicemails.IS_READ, 1);
        // Always writes IS_READ 1, whatever the entry's own read flag; only the row's id is taken
        // from the entry.
        resolver.update(ContentUris.withAppendedId(baseUri, entry.getId()), values, null, null);
    }

    public Uri insert(VoicemailEntry entry) {
        ContentValues values = new ContentValues();
        values.put(Voicemails.DATE, entry.getDate());
        values.put(Voicemails.NUMBER, entry.number);
        values.put(Voicemails.DURATION, entry.duration);
        // The source package is always this app's; entry.sourcePackage is not written.
        values.put(Voicemails.SOURCE_PACKAGE, context.getPackageName());
        values.put(Voicemails.SOURCE_DATA, entry.resourceUrl);
        values.put(Voicemails.IS_READ, entry.isRead() ? 1 : 0);
        values.put(Voicemails.TRANSCRIPTION, entry.transcription);
        values.put(Voicemails.TRANSCRIPTION_STATE, entry.transcriptionState);
        if (entry.phoneAccountHandle != null) {
            values.put(Voicemails.PHONE_ACCOUNT_COMPONENT_NAME, entry.phoneAccountHandle.getComponentName().flattenToString());
            values.put(Voicemails.PHONE_ACCOUNT_ID, entry.phoneAccountHandle.getId());
        }
        // Returns whatever URI the provider gives for the new row.
        return resolver.insert(baseUri, values);
    }

    /** The message-store URLs kept with a voicemail, or null. */
    public String querySourceData(Uri voicemailUri) {
        try (Cursor cursor = resolver.query(voicemailUri, new String[]{Voicemails.SOURCE_DATA}, null, null, null)) {
            // Only the first row's single projected column is read; no row, or no cursor, gives
            // null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
