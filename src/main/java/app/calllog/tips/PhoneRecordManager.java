/*
 * Indexes call-recording audio files from the media store by their parent folder, and checks the
 * recorder's records against call timestamps. The handler built in the constructor reacts to
 * message 1 by starting a RecordingScanThread under lock, unless a scan is already running. That
 * thread queries MediaStore for files in the PhoneRecord folders and groups each file's time text
 * by folder name. It then publishes the map and clears scanning under the same lock. The listener
 * is told both after a scan and when RecorderFileManager reports that its records have loaded.
 */
package app.calllog.tips;

import app.recorder.audio.RecorderFileManager;
import app.recorder.model.Record;
import app.recorder.util.RecorderUtils;
import app.core.dialer.permission.PermissionUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.android.dialer.location.CountryDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRecordManager implements RecorderFileManager.RecordQueryCallback {
   public Context context;
   /**
    * Monitor guarding scanning and recordsByFolder between the main-thread handler and the scan
    * thread.
    */
   public final byte[] lock = new byte[1];
   public RecordingListener listener;
   /**
    * Maps a folder name to the time strings taken from its files. It is null until a scan
    * finishes, and is set to null again when the query gives no cursor or throws.
    */
   public HashMap<String, ArrayList<String>> recordsByFolder;
   /**
    * True from the moment a scan thread is started until that thread publishes its result or finds
    * the storage permission missing; read and written only under lock.
    */
   public boolean scanning;

   public PhoneRecordManager(Context context) {
      // The handler is not kept in a field. Message 1 starts at most one scan thread at a time;
      // other codes go to the default handling.
      new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            if (msg.what != 1) {
               super.handleMessage(msg);
            } else {
               Object lockObject = PhoneRecordManager.this.lock;
               synchronized(lockObject) {
                  if (!PhoneRecordManager.this.scanning) {
                     PhoneRecordManager.this.scanning = true;
                     (PhoneRecordManager.this.new RecordingScanThread()).start();
                  }

               }
            }
         }
      };
      this.context = context;
   }

   /**
    * Only forwards the event to the listener; the loaded records are not stored here.
    */
   @Override
   public void onRecordsLoaded(ArrayList<Record> records) {
      RecordingListener current = this.listener;
      if (current != null) {
         current.onRecordingsChanged();
      }

   }

   /**
    * Removes this object from the manager's callback list if it is there; with no manager instance
    * it does nothing.
    */
   public void unregister() {
      if (RecorderFileManager.getInstance() != null) {
         RecorderFileManager manager = RecorderFileManager.getInstance();
         if (manager.callbacks.contains(this)) {
            manager.callbacks.remove(this);
         }
      }

   }

   /**
    * Turns each time into a 14-digit yyyyMMddHHmmss string in the default time zone, then leaves
    * the matching to RecorderUtils.matchesSearch over the manager's records. An empty times array
    * passes an empty list; with no manager the result is false.
    */
   public boolean hasRecordingsAt(String name, long[] times) {
      ArrayList<String> stamps = new ArrayList<>();
      int count = times.length;
      int index = 0;

      while(index < count) {
         long time = times[index];
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(time);
         // Locale.US keeps the stamp digits ASCII whatever the device locale is.
         SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
         stamps.add(format.format(calendar.getTime()));
         ++index;
      }

      if (RecorderFileManager.getInstance() != null) {
         return RecorderUtils.matchesSearch(RecorderFileManager.getInstance().records, name, stamps);
      } else {
         return false;
      }
   }

   /** Told when the recordings were loaded or scanned again (on the loading thread); nothing in the tree sets one. */
   public interface RecordingListener {
      void onRecordingsChanged();
   }

   /**
    * Runs one scan and ends. The private constructor lets only the enclosing class create it, as
    * the handler does.
    */
   public class RecordingScanThread extends Thread {
      private RecordingScanThread() {
      }

      /**
       * Returns the input unchanged when it is empty, has fewer than 6 digits, or makes the parse
       * throw NumberParseException. Otherwise the formatted result is normalized.
       */
      public String formatNumber(String number) {
         if (TextUtils.isEmpty(number)) {
            return number;
         }
         else if (number.replaceAll("\\D", "").length() < 6) {
            return number;
         }

         PhoneNumberUtil plugin = PhoneNumberUtil.getInstance();
         String country = CountryDetector.getInstance(PhoneRecordManager.this.context).getRegion();
         // An invalid or missing region is logged and gives 0, which can never pass the code > 0
         // test below, so INTERNATIONAL is chosen.
         int code = plugin.getCountryCodeForRegion(country);
         Log.d("EntryPointHelper", "format" + country + ":" + code);
         PhoneNumberUtil.PhoneNumberFormat formatter =
               PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
         try {
            Phonenumber.PhoneNumber pn = plugin.parse(number, country);
            // NATIONAL is used only when the parsed number's country code equals the region's positive code.
            formatter =
                  code > 0 && pn.getCountryCode() == code ?
                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                        : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
            // normalizeNumber strips the spaces and punctuation the chosen format added, keeping
            // digits and a leading plus, so a NATIONAL result like "(020) 1234 5678" becomes
            // "02012345678".
            return PhoneNumberUtils.normalizeNumber(plugin.format(pn,
                  formatter));
         } catch (NumberParseException e) {
            Log.e("EntryPointHelper", "PhoneUtils.formatForDisplay: invalid phone number  with country " + country);
            return number;
         }
      }

      /**
       * 去除标点符号
       *
       * @param src 待处理字符串
       */
      public final String stripPunctuation(String src) {
         if (src == null) {
            return "";
         }
         if (src.length() > 70) {  // 截取 70 字符
            src = src.substring(0, 70);
         }

         String dest = "";
         try {
            // The class removes ASCII and full-width punctuation and all whitespace, e.g. "A-B
            // (C)" gives "ABC".
            Pattern p = Pattern.compile("[`~!@#$%^&*()\\-={}':\\[\\].<>/?￥%…（）_|【】‘；：”“’。，、？\\s\"[\\\\]]");
            Matcher m = p.matcher(src);
            dest = m.replaceAll("");
            dest = dest.trim();
         } catch (Exception e) {
            e.printStackTrace();
         }
         return dest;
      }

      /**
       * Without WRITE_EXTERNAL_STORAGE the thread clears scanning and exits, leaving
       * recordsByFolder and the listener untouched, so a later message 1 can start a new scan.
       */
      @Override
      public void run() {
         boolean permission = PermissionUtils.hasPermission(PhoneRecordManager.this.context,
                "android.permission.WRITE_EXTERNAL_STORAGE");
         Log.d("EntryPointHelper", "hasStoragePermission " + permission);
         if (!permission) {
            Object lockObject = PhoneRecordManager.this.lock;
            synchronized (lockObject) {
               PhoneRecordManager.this.scanning = false;
               return;
            }
         }

         String[] projection = new String[]{"_data"};
         Cursor cursor = null;

         HashMap<String, ArrayList<String>> map = null;
         try {
            // Only the _data path column is read. The LIKE filter keeps files whose path has a
            // PhoneRecord or PhoneRecord2 folder inside a Record folder.
            cursor = PhoneRecordManager.this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                  projection,
                  "_data LIKE '%/Record/PhoneRecord/%' OR _data LIKE '%/Record/PhoneRecord2/%'", null, null);
            if (cursor != null) {
               HashMap<String, ArrayList<String>> found = new HashMap<>();
               while (cursor.moveToNext()) {
                  String filePath = cursor.getString(0);
                  // The folder and time splits below depend on a slash being present.
                  if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
                     int slashIndex = filePath.lastIndexOf("/");
                     // The key is the folder right above the file, e.g. "abc" for
                     // ".../PhoneRecord/abc/call-42.amr".
                     String parentDir = filePath.substring(
                           filePath.lastIndexOf("/", slashIndex - 1) + 1,
                           slashIndex
                     );
                     // Results are not used; the raw folder name is the key
                     stripPunctuation(parentDir);
                     formatNumber(parentDir);

                     // The time text lies between the last dash and the last dot of the whole
                     // path, e.g. "42" above. With no dash (-1), everything before the dot is
                     // taken. With no dot, or a dash after the dot, the text is empty and the file
                     // is skipped.
                     int lastDashIndex = filePath.lastIndexOf("-");
                     int lastDotIndex = filePath.lastIndexOf(".");
                     String audioFileName;
                     if (lastDashIndex < lastDotIndex) {
                        audioFileName = filePath.substring(lastDashIndex + 1, lastDotIndex);
                     } else {
                        audioFileName = "";
                     }

                     if (!TextUtils.isEmpty(audioFileName)) {
                        // Times for one folder accumulate in cursor row order, and duplicates are
                        // kept.
                        if (found.containsKey(parentDir)) {
                           found.get(parentDir).add(audioFileName);
                        } else {
                           ArrayList<String> fileTimes = new ArrayList<>();
                           fileTimes.add(audioFileName);
                           found.put(parentDir, fileTimes);
                        }

                     }
                  }
               }
               map = found;
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (cursor != null) cursor.close();
         }

         // Setting the map and clearing scanning under one lock means the handler can start the
         // next scan only once this result is in place.
         Object lockObject = PhoneRecordManager.this.lock;
         synchronized (lockObject) {
            PhoneRecordManager.this.recordsByFolder = map;
            PhoneRecordManager.this.scanning = false;
         }

         // The listener runs on this background thread, after the lock is released.
         RecordingListener current = PhoneRecordManager.this.listener;
         if (current != null) {
            current.onRecordingsChanged();
         }
      }

   }
}
