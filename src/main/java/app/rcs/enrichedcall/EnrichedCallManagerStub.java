/*
 * Keeps call composer sessions in an in-memory map keyed by session id and mirrors them as rows of
 * the enriched call log content provider, implementing the generic Store interface. Sessions enter
 * the map through countRecords, which inserts a provider row and takes its id, or through
 * addRecord; putRecord and replaceRecord change them, and deleteRecord removes both the map entry
 * and the row. findRecord can also rebuild sessions from provider rows without adding them to the
 * map. The stub joins the shared CapabilityManager's listener list and forwards onChanged to its
 * own Store.Listener list. History reads turn provider rows matched by number and date into
 * CallEvent objects, and a content observer is registered only while at least one history token is
 * held.
 */
package app.rcs.enrichedcall;

import app.dialer.util.text.StringUtils2;
import app.call.compose.CallHistoryObserver;
import app.call.compose.CapabilityManager;
import app.calldetails.ui.QueryOptions;
import app.dialer.common.log.Logger;
import app.dialer.core.multimedia.MediaInfo;
import app.dialer.core.multimedia.MediaInfoImpl;
import app.store.Record;
import app.store.Settings2;
import app.store.settings2.Settings2Builder;
import app.store.Store;
import app.store.event.CallEvent;
import app.core.dialer.common.Preconditions;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.garvivan.services.rcs.capability.Capabilities;
import com.garvivan.services.rcs.contact.ContactId;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnrichedCallManagerStub implements Store, CapabilityManager.CapabilityListener {
   /**
    * Listeners told through onChange each time onChanged runs; filled by addListener and emptied
    * by removeListener.
    */
   public final List<Store.Listener> capabilitiesListeners;
   /**
    * Callbacks run after addRecord and replaceRecord change the session map; putRecord and
    * deleteRecord do not run them.
    */
   public final List<Store.Callback> stateChangedListeners;
   /**
    * History tokens; the provider observer is registered when the first one is added and
    * unregistered when the list becomes empty. The same list is handed to historyObserver.
    */
   public final List<Store.Token> historicalDataListeners;
   /**
    * Sessions by provider row id. Every value the shown code puts here is a CallComposerSession,
    * which is why every reader casts its values.
    */
   public final HashMap<Long, Record> sessions;
   /**
    * Shared CapabilityManager singleton, used for capability lookups and refreshes.
    */
   public final CapabilityManager settings;
   /**
    * Content observer for the enriched call log, built in the constructor from
    * historicalDataListeners.
    */
   public final CallHistoryObserver historyObserver;

   @Override
   public void replaceRecord(long sessionId, MediaInfo multimediaData) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("onIncomingCallComposerData() called with: sessionId = [", sessionId, "], multimediaData = [").append(Logger.format(multimediaData)).append("]").toString());
      Record record = this.sessions.get(sessionId);
      if (record != null) {
         CallComposerSession session = (CallComposerSession) record;
         int state = session.state;
         session.multimediaData = multimediaData;
         session.state = state;

         for (Store.Callback listener : this.stateChangedListeners) {
            listener.run();
         }
      }
   }

   @Override
   public long countRecords(String number) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("startCallComposerSession() called with: number = [").append(Logger.format(number)).append("]").toString());
      // Numbers are stored in formatted form so that findRecord, which also formats its input,
      // compares like with like.
      String formattedNumber = CapabilityManager.formatContactNumber(number);
      Context context = CapabilityManager.context;
      ContentValues values = new ContentValues();
      values.put("number", formattedNumber);
      values.put("type", Integer.valueOf(2));
      Uri uri = context.getContentResolver().insert(EnrichedCallLog.CONTENT_URI, values);
      if (uri == null) {
         Logger.log("RcsEnrichedCallManagerStub", "startCallComposerSession insert returned null");
         return -1;
      }
      // For a URI ending in /42 the segment is "42", giving session id 42.
      String lastSegment = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
      CallComposerSession session = new CallComposerSession(formattedNumber);
      // Overwrites the constructor's default id of 1; Long.parseLong throws NumberFormatException
      // if the segment is not numeric.
      session.sessionId = Long.parseLong(lastSegment);
      this.sessions.put(session.sessionId, session);
      return session.sessionId;
   }

   /**
    * Returns the CallEvent built from the first provider row whose number and date both match, or
    * null when the query returns null or no row matches. The cursor is closed by
    * try-with-resources on every path.
    */
   public CallEvent getHistoricalData(String number, long date) {
      Preconditions.check();
      String formattedNumber = CapabilityManager.formatContactNumber(number);
      Context context = CapabilityManager.context;
      Logger.log("RcsEnrichedCallManagerStub", "getAllHistoricalData number is " + formattedNumber + " , date is " + date);
      // Empty projection array, an exact match on the formatted number and the date as text, and
      // rows sorted by date.
      try (Cursor cursor = context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, new String[0], "number = ? AND date = ?", new String[]{formattedNumber, String.valueOf(date)}, "date")) {
         if (cursor != null && cursor.moveToFirst()) {
            return this.historyFromCursor(cursor).get(0);
         }
      }

      return null;
   }

   @Override
   public void updateRecords(String number, QueryOptions options) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("requestAllHistoricalData() called with: number = [").append(Logger.format(number)).append("], entries = [").append(options).append("]").toString());
      Preconditions.check();
      CapabilityManager.context.getContentResolver().notifyChange(EnrichedCallLog.CONTENT_URI, this.historyObserver);
   }

   @Override
   public void renameKey(String first, String second) {
   }

   @Override
   public Map<QueryOptions.CallDetailsEntry, List<CallEvent>> queryRecords(String number, QueryOptions options) {
      if (options == null) {
         return null;
      }
      Preconditions.check();
      String formattedNumber = CapabilityManager.formatContactNumber(number);
      Context context = CapabilityManager.context;
      // Sized to the entry count, the most keys the loop can add.
      Map<QueryOptions.CallDetailsEntry, List<CallEvent>> results = new HashMap<>(options.entries.size());

      for (QueryOptions.CallDetailsEntry entry : options.entries) {
         Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("getAllHistoricalData number is ").append(Logger.format(formattedNumber)).append(" , date is ").append(entry.date).toString());
         try (Cursor cursor = context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, new String[0], "number = ? AND date = ?", new String[]{formattedNumber, String.valueOf(entry.date)}, "date")) {
            if (cursor != null && cursor.moveToFirst()) {
               results.put(entry, this.historyFromCursor(cursor));
            }
         }
      }

      return results;
   }

   /**
    * Builds a one-element list from the cursor's current row only, so callers must move to a row
    * first. Text columns are copied only when non-empty, and priority is stored in endTime
    * together with bit 0x20 of bitField0.
    */
   public final List<CallEvent> historyFromCursor(Cursor cursor) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("getHistoryResultsFromCursor() called with: cursor = [").append(DatabaseUtils.dumpCursorToString(cursor)).append("]").toString());
      List list = new ArrayList<>(cursor.getCount());
      CallEvent.Builder builder = CallEvent.DEFAULT_INSTANCE.toBuilder();
      String subject = cursor.getString(cursor.getColumnIndex("subject"));
      if (!TextUtils.isEmpty(subject)) {
         CallEvent.setCallerId(builder.editInstance(), subject);
      }

      long priority = cursor.getInt(cursor.getColumnIndex("priority"));
      CallEvent event = builder.editInstance();
      event.bitField0 |= 0x20;
      event.endTime = priority;
      String imageUri = cursor.getString(cursor.getColumnIndex("img_uri"));
      if (!TextUtils.isEmpty(imageUri)) {
         CallEvent.setCalleeId(builder.editInstance(), imageUri);
      }

      String location = cursor.getString(cursor.getColumnIndex("location_lalo"));
      if (!TextUtils.isEmpty(location)) {
         CallEvent.setReason(builder.editInstance(), location);
      }

      String locationTitle = cursor.getString(cursor.getColumnIndex("location_title"));
      if (!TextUtils.isEmpty(locationTitle)) {
         CallEvent.setToken(builder.editInstance(), locationTitle);
      }

      // Types accepted by isCallComposerType give INCOMING_CALL_COMPOSER and all others
      // OUTGOING_CALL_COMPOSER; for example type 2, as written by countRecords, gives outgoing.
      if (this.isCallComposerType(cursor.getInt(cursor.getColumnIndex("type")))) {
         CallEvent.CallType incoming = CallEvent.CallType.INCOMING_CALL_COMPOSER;
         CallEvent.setCallType(builder.editInstance(), incoming);
      } else {
         CallEvent.CallType outgoing = CallEvent.CallType.OUTGOING_CALL_COMPOSER;
         CallEvent.setCallType(builder.editInstance(), outgoing);
      }

      list.add(builder.build());
      return list;
   }

   @Override
   public void addToken(Store.Token listener) {
      Logger.log("RcsEnrichedCallManagerStub", "registerHistoricalDataChangedListener() called with: listener = [" + listener + "]");
      this.historicalDataListeners.add(listener);
      if (this.historicalDataListeners.size() == 1) {
         CapabilityManager.context.getContentResolver().registerContentObserver(EnrichedCallLog.CONTENT_URI, false, this.historyObserver);
      }
   }

   @Override
   public void removeToken(Store.Token listener) {
      // ArrayList.remove drops a single occurrence, so a token added twice must be removed twice
      // before the observer is unregistered.
      Logger.log("RcsEnrichedCallManagerStub", "unregisterHistoricalDataChangedListener() called with: listener = [" + listener + "]");
      this.historicalDataListeners.remove(listener);
      if (this.historicalDataListeners.size() == 0) {
         CapabilityManager.context.getContentResolver().unregisterContentObserver(this.historyObserver);
      }
   }

   /**
    * Creates the empty collections, joins the CapabilityManager singleton's listener list when
    * that list exists, and finally builds historyObserver over historicalDataListeners.
    */
   public EnrichedCallManagerStub() {
      this.capabilitiesListeners = new ArrayList<>();
      this.stateChangedListeners = new ArrayList<>();
      this.historicalDataListeners = new ArrayList<>();
      this.sessions = new HashMap<>();
      this.settings = CapabilityManager.InstanceHolder.instance;
      List<CapabilityManager.CapabilityListener> listeners = this.settings.listeners;
      // Registration is skipped, not failed, when the manager holds no listener list.
      if (listeners != null) {
         listeners.add(this);
      }

      this.historyObserver = new CallHistoryObserver(this.historicalDataListeners);
   }

   @Override
   public boolean isOpen() {
      Preconditions.check();
      return false;
   }

   @Override
   public Store.Filter getFilter() {
      return record -> isCallComposerType(((CallComposerSession) record).state);
   }

   @Override
   public void addListener(Store.Listener listener) {
      Logger.log("RcsEnrichedCallManagerStub", "registerCapabilitiesListener() called with: listener = [" + listener + "]");
      this.capabilitiesListeners.add(listener);
   }

   @Override
   public void removeListener(Store.Listener listener) {
      Logger.log("RcsEnrichedCallManagerStub", "unregisterCapabilitiesListener() called with: listener = [" + listener + "]");
      this.capabilitiesListeners.remove(listener);
   }

   @Override
   public void deleteKey(String number) {
      this.settings.refreshCapabilities(number);
   }

   @Override
   public Record getRecord(long sessionId) {
      Record record = this.sessions.get(sessionId);
      Logger.log("RcsEnrichedCallManagerStub", "getSession() called with: sessionId = [" + sessionId + "]");
      Logger.log("RcsEnrichedCallManagerStub", "getSession() returned: " + record);
      return record;
   }

   @Override
   public Settings2 getSettings(String number) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("getCapabilities() called with: number = [").append(Logger.format(number)).append("]").toString());
      CapabilityManager manager = this.settings;
      Capabilities capabilities;
      if (manager.capabilitiesMap != null && !TextUtils.isEmpty(number)) {
         // Map keys are ContactId objects, so the raw number is converted before the lookup.
         ContactId contactId = manager.toContactId(number);
         capabilities = manager.capabilitiesMap.get(contactId);
      } else {
         capabilities = null;
      }

      Settings2.Builder builder;
      if (capabilities == null) {
         builder = Settings2.createBuilder();
         ((Settings2Builder) builder).enabled = true;
         return builder.build();
      } else {
         builder = Settings2.createBuilder();
         builder.setEnabled(capabilities.isCallComposerSupported());
         return builder.build();
      }
   }

   @Override
   public Store.Filter getDefaultFilter() {
      return record -> ((CallComposerSession) record).state == 2;
   }

   @Override
   public void removeCallback(Store.Callback listener) {
      this.stateChangedListeners.remove(listener);
   }

   /**
    * Deletes every image referenced by a non-empty img_uri value first, then every provider row,
    * so the image URIs are read while the rows still exist. Failures in either step are absorbed
    * by safeDelete.
    */
   public void deleteAllCallLog() {
      Logger.log("RcsEnrichedCallManagerStub", "deleteAllCallLog() called");
      ContentResolver contentResolver = CapabilityManager.context.getContentResolver();
      try (Cursor cursor = contentResolver.query(EnrichedCallLog.CONTENT_URI, new String[]{"img_uri"}, null, null, "date")) {
         while (cursor != null && cursor.moveToNext()) {
            String imageUri = cursor.getString(cursor.getColumnIndex("img_uri"));
            if (!TextUtils.isEmpty(imageUri)) {
               this.safeDelete(contentResolver, Uri.parse(imageUri), null, null);
            }
         }
      }

      // A null selection and null arguments apply the delete to the whole table.
      this.safeDelete(contentResolver, EnrichedCallLog.CONTENT_URI, null, null);
   }

   /**
    * Takes a comma-separated list of system call log ids, reads those calls' dates, and deletes
    * the enriched call log rows with those dates along with their images. Rows are linked to calls
    * by date, not by id. For example, ids "3,7" with dates 100 and 200 give the selection date IN
    * (100,200).
    */
   public void deleteCallLogsByIds(String callIdsStr) {
      Logger.log("RcsEnrichedCallManagerStub", "deleteCallLog() called with: callIdsStr = [" + callIdsStr + "]");
      ContentResolver contentResolver = CapabilityManager.context.getContentResolver();
      // callIdsStr is placed into the selection exactly as given, so it must already be a
      // comma-separated id list.
      try (Cursor callCursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]{"date"}, StringUtils2.concat("_id IN (", callIdsStr, ")"), null, null)) {
         // Collects the dates of the matching call log rows into an SQL list.
         StringBuilder dateSelection = new StringBuilder();
         dateSelection.append("(");
         while (callCursor != null && callCursor.moveToNext()) {
            // A length of 1 means only the opening parenthesis is present, so the first date gets
            // no leading comma.
            if (dateSelection.length() != 1) {
               dateSelection.append(",");
            }

            dateSelection.append(callCursor.getLong(callCursor.getColumnIndex("date")));
         }

         dateSelection.append(")");
         Logger.log("RcsEnrichedCallManagerStub", "deleteCallLog dateSelection is " + dateSelection.toString());
         // Images are deleted before the rows, while the rows still hold their img_uri values.
         try (Cursor imageCursor = contentResolver.query(EnrichedCallLog.CONTENT_URI, new String[]{"img_uri"}, "date IN " + dateSelection.toString(), null, "date")) {
            while (imageCursor != null && imageCursor.moveToNext()) {
               String imageUri = imageCursor.getString(imageCursor.getColumnIndex("img_uri"));
               Logger.log("RcsEnrichedCallManagerStub", "imageUri is " + imageUri);
               if (!TextUtils.isEmpty(imageUri)) {
                  this.safeDelete(contentResolver, Uri.parse(imageUri), null, null);
               }
            }
         }

         // The delete count, or -1 on failure, is only logged.
         Logger.log("RcsEnrichedCallManagerStub", "EnrichedCallLog deleteCount is " + this.safeDelete(contentResolver, EnrichedCallLog.CONTENT_URI, "date IN " + dateSelection.toString(), null));
      }
   }

   @Override
   public List<String> listKeys() {
      Preconditions.check();
      return Collections.emptyList();
   }

   @Override
   public Record findRecord(String uniqueCallId, String number, Store.Filter filter) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.joinToBuilder("getSession() called with: uniqueCallId = [", uniqueCallId, "], number = [").append(Logger.format(number)).append("], filter = [").append(filter).append("]").toString());
      String formattedNumber = CapabilityManager.formatContactNumber(number);

      for (Record record : this.sessions.values()) {
         CallComposerSession session = (CallComposerSession) record;
         boolean matches = (TextUtils.isEmpty(session.number) || session.number.equals(formattedNumber))
               && (TextUtils.isEmpty(session.callId) || uniqueCallId.equals(session.callId))
               && filter != null && session.multimediaData.isValid() && filter.accept(session);
         if (matches) {
            Logger.log("RcsEnrichedCallManagerStub", "getSession session is " + session);
            return session;
         }
      }

      // Sessions rebuilt from these rows are returned directly and are not put into the session
      // map.
      try (Cursor cursor = CapabilityManager.context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, new String[0], "number = ? AND date = ? AND type = ?", new String[]{formattedNumber, "-1", String.valueOf(1)}, "date")) {
         if (cursor != null) {
            while (cursor.moveToNext()) {
               Record record = this.getSessionFromCursor2(cursor);
               if (filter != null && ((CallComposerSession) record).multimediaData.isValid() && filter.accept(record)) {
                  return record;
               }
            }
         }
      }

      return null;
   }

   @Override
   public void deleteRecord(long sessionId) {
      Logger.log("RcsEnrichedCallManagerStub", "endCallComposerSession() called with: sessionId = [" + sessionId + "]");
      this.sessions.remove(Long.valueOf(sessionId));
      CapabilityManager.context.getContentResolver().delete(EnrichedCallLog.CONTENT_URI, "_id = ?", new String[]{String.valueOf(sessionId)});
   }

   @Override
   public void flush() {
      Logger.log("RcsEnrichedCallManagerStub", "clearCachedData() called");
      this.sessions.clear();
   }

   @Override
   public void onChanged() {
      Logger.log("RcsEnrichedCallManagerStub", "onQueryResultBack() called");
      for (Store.Listener listener : this.capabilitiesListeners) {
         listener.onChange();
      }
   }

   @Override
   public void putRecord(long sessionId, MediaInfo data) {
      Logger.log("RcsEnrichedCallManagerStub", StringUtils2.builderOf("sendCallComposerData() called with: sessionId = [", sessionId, "], data = [").append(Logger.format(data)).append("]").toString());
      Record record = this.sessions.get(sessionId);
      if (record != null) {
         CallComposerSession session = (CallComposerSession) record;
         session.multimediaData = data;
         session.state = 2;
      }
   }

   /**
    * Adds or replaces the map entry under the session's own id, then runs every state-changed
    * callback. An argument that is not a CallComposerSession throws ClassCastException before the
    * map changes.
    */
   public void addRecord(Record record) {
      Logger.log("RcsEnrichedCallManagerStub", "addSession() called with: session = [" + record + "]");
      Logger.log("RcsEnrichedCallManagerStub", "addSession sessionId is " + ((CallComposerSession) record).sessionId);
      this.sessions.put(((CallComposerSession) record).sessionId, record);

      for (Store.Callback listener : this.stateChangedListeners) {
         listener.run();
      }
   }

   @Override
   public void addCallback(Store.Callback listener) {
      Logger.log("RcsEnrichedCallManagerStub", "registerStateChangedListener() called with: listener = [" + listener + "]");
      this.stateChangedListeners.add(listener);
   }

   /**
    * Does the same two-step delete as deleteCallLogsByIds for a single date: first the images
    * referenced by matching rows, then the rows themselves, with the delete count only logged.
    */
   public void deleteCallLogByDate(long date) {
      Logger.log("RcsEnrichedCallManagerStub", "deleteCallLog() called with: date = [" + date + "]");
      ContentResolver contentResolver = CapabilityManager.context.getContentResolver();
      try (Cursor cursor = contentResolver.query(EnrichedCallLog.CONTENT_URI, new String[]{"img_uri"}, "date = ?", new String[]{String.valueOf(date)}, "date")) {
         while (cursor != null && cursor.moveToNext()) {
            String imageUri = cursor.getString(cursor.getColumnIndex("img_uri"));
            Logger.log("RcsEnrichedCallManagerStub", "imageUri is " + imageUri);
            if (!TextUtils.isEmpty(imageUri)) {
               this.safeDelete(contentResolver, Uri.parse(imageUri), null, null);
            }
         }
      }

      Logger.log("RcsEnrichedCallManagerStub", "CallLog deleteCount is " + this.safeDelete(contentResolver, EnrichedCallLog.CONTENT_URI, "date = ?", new String[]{String.valueOf(date)}));
   }

   /**
    * Rebuilds a session from the cursor's current row: number, _id as sessionId, type as state,
    * and media holding the subject, an importance flag, an optional image and an optional
    * location. Important is set only when priority is 0; for example, priority 1 gives not
    * important.
    */
   public final Record getSessionFromCursor2(Cursor cursor) {
      Logger.log("RcsEnrichedCallManagerStub", "getSessionFromCursor() called with: cursor = [" + cursor + "]");
      CallComposerSession session = new CallComposerSession(cursor.getString(cursor.getColumnIndex("number")));
      MediaInfo.Builder builder = MediaInfo.newBuilder();
      String subject = cursor.getString(cursor.getColumnIndex("subject"));
      MediaInfoImpl.Builder implBuilder = (MediaInfoImpl.Builder) builder;
      implBuilder.subject = subject;
      implBuilder.setImportant(cursor.getInt(cursor.getColumnIndex("priority")) == 0);
      String imageUri = cursor.getString(cursor.getColumnIndex("img_uri"));
      if (!TextUtils.isEmpty(imageUri)) {
         builder.setImage(Uri.parse(imageUri), "");
      }

      String latLng = cursor.getString(cursor.getColumnIndex("location_lalo"));
      int type = cursor.getInt(cursor.getColumnIndex("type"));
      // location_lalo is read as "lat,lng"; for example "12.5,-3.25" gives latitude 12.5 and
      // longitude -3.25. Values without a comma are skipped, and a non-numeric part makes
      // parseDouble throw.
      if (latLng != null && latLng.contains(",")) {
         String[] parts = latLng.split(",");
         Location location = new Location("network");
         location.setLatitude(Double.parseDouble(parts[0]));
         location.setLongitude(Double.parseDouble(parts[1]));
         implBuilder.location = location;
      }

      session.sessionId = cursor.getLong(cursor.getColumnIndex("_id"));
      session.multimediaData = builder.build();
      session.state = type;
      return session;
   }

   /**
    * Deletes through the resolver and returns the row count, or -1 when the resolver is null or
    * delete throws, so callers see -1 for every failure instead of an exception.
    */
   public final int safeDelete(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
      if (resolver == null) {
         return -1;
      } else {
         try {
            return resolver.delete(uri, selection, selectionArgs);
         } catch (Exception e) {
            Logger.log("RcsEnrichedCallManagerStub", " deleteNoException() fail ");
            return -1;
         }
      }
   }

   // Call log types that are treated as incoming call composer entries.
   public final boolean isCallComposerType(int type) {
      // Returns true for 1, 3, 4, 5 and 6 only; 2, the type countRecords inserts, returns false,
      // as do 0 and negative values.
      if (type != 1 && type != 3 && type != 4 && type != 5 && type != 6) {
         return false;
      } else {
         return true;
      }
   }
}
