/*
 * Moves AAC call recordings in a background thread, first grouping them into per-number folders
 * and then moving them into a directory derived from the app's external files path. startMigration
 * starts a MigrationThread only while no migration is running, using the categorizing flag under
 * lock. When voicemail sync is enabled and write-storage permission is held, the thread runs
 * categorizeByContact on both record folders, then sets the records_categoryed preference. It then
 * calls moveRecords on both folders into the derived directory and calls
 * RecorderUtils.sendWriteDone if any file moved. Each normal exit of run clears categorizing so a
 * later startMigration can start again.
 */
package app.calllog.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.android.dialer.location.CountryDetector;

import app.core.dialer.permission.PermissionUtils;
import app.core.internal.util.StringUtil;
import app.recorder.util.RecorderUtils;
import app.voicemail.VoicemailSyncHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RecordsMigrator {

  /**
   * 0xA00000 is 10,485,760 bytes (10 MiB); copyFile uses it for both stream buffers and the read
   * chunk.
   */
  private static final int WRITE_BUFFER_SIZE = 0xA00000;

  private static final String TAG = "recordsCompatible";
  public static final String EXTERNAL_STORAGE_ROOT =
      Environment.getExternalStorageDirectory().getPath();
  /**
   * These relative paths are appended to the external storage root; the first is also passed to
   * getExternalFilesDir to derive the move destination.
   */
  private static final String PHONE_RECORD_SUBPATH = "/Record/PhoneRecord/";
  private static final String PHONE_RECORD_SUBPATH1 = "/Record/PhoneRecord2/";

  public static final String AOC_PHONE_RECORD_PATH =
      StringUtil.concat(new StringBuilder(), EXTERNAL_STORAGE_ROOT, PHONE_RECORD_SUBPATH);
  public static final String AOC_PHONE_RECORD_PATH1 =
      StringUtil.concat(new StringBuilder(), EXTERNAL_STORAGE_ROOT, PHONE_RECORD_SUBPATH1);

  public Context context;
  /**
   * True while a MigrationThread is running; read and written only while holding lock.
   */
  public boolean categorizing;
  /**
   * Used only as a monitor object for synchronized blocks.
   */
  public final byte[] lock = new byte[1];

  public RecordsMigrator(Context context) {
    this.context = context;
  }

  /**
   * Migration AAC file by their contact directories
   */
  public void startMigration() {
    // The check and the set happen under one lock, so two concurrent calls start at most one
    // thread.
    synchronized (lock) {
      if (!categorizing) {
        categorizing = true;
        new MigrationThread().start();
      }
    }
  }

  public class MigrationThread extends Thread {
    public MigrationThread() {
      super(TAG);
    }

    /**
     * Takes the text from the last dot onward and tests it, case-sensitively, for ".aac". For
     * example "555-1.aac" passes, while "555-1.AAC" and a name with no dot fail.
     */
    public final boolean isAacFile(String fileName) {
      int lastIndexOf = fileName.lastIndexOf(".");
      return lastIndexOf != -1 && fileName.substring(lastIndexOf).contains(".aac");
    }

    /**
     * Scans the direct children of sourceDir. Each subdirectory is recreated under targetDir and
     * its AAC files are moved into it. AAC files lying directly in sourceDir are moved into
     * targetDir. Returns true once any file has been renamed or copied.
     */
    public final boolean moveRecords(String sourceDir, String targetDir) {
      boolean movedAny = false;
      File source = new File(sourceDir);
      if (source.exists() && source.isDirectory()) {
        File[] contactDirs = source.listFiles();
        if (contactDirs != null) {
          for (File contactDir : contactDirs) {
            if (contactDir.isDirectory()) {
              File[] records = contactDir.listFiles();
              // The subpath keeps its leading separator: with source "/s/R" and child "/s/R/555",
              // it is "/555", so the target becomes targetDir + "/555".
              String contactSubPath =
                  contactDir.getPath().substring(source.getPath().length());
              File targetContact = new File(StringUtil.concat(targetDir, contactSubPath));
              boolean allRecordsAac = true;
              if (!targetContact.exists()) { // create numbered dir
                targetContact.mkdirs();
              } else if (!targetContact.isDirectory()) {
                targetContact.delete();
                new File(StringUtil.concat(targetDir, contactSubPath)).mkdirs();
              }
              if (records != null) {
                for (File record : records) {
                  if (record.isFile() && !TextUtils.isEmpty(record.getPath())) {
                    if (isAacFile(record.getPath())) { // move aac file to NEW numbered dir
                      String subPath =
                          record.getPath().substring(source.getPath().length());
                      File target = new File(StringUtil.concat(targetDir, subPath));
                      // An existing target of the same length wins: the source copy is deleted and
                      // is not counted as moved. A target of another length is overwritten.
                      if (target.exists() && target.length() == record.length()) {
                        record.delete();
                      } else {
                        // Rename is tried first. If it fails, the file is copied through the
                        // ContentResolver, and the source is deleted only after the copy succeeds.
                        if (record.renameTo(target)) {
                          Log.d(TAG, record + " renameTo " + target);
                          movedAny = true;
                        } else if (copyFile(context, record, target)) {
                          Log.d(TAG, record + " copyTo " + target);
                          record.delete();
                          movedAny = true;
                        } else {
                          Log.d(TAG, record + " moveTo " + target + " failed");
                          // A failed move keeps the source file, so the contact folder must not be
                          // removed.
                          allRecordsAac = false;
                        }
                      }
                    } else {
                      allRecordsAac = false;
                    }
                  }
                }
                // The flag also stays true for an empty folder. File.delete removes only an empty
                // directory, so a leftover subfolder still keeps it.
                if (allRecordsAac) contactDir.delete();
              }

            } else if (contactDir.isFile()) {
              String absPath = contactDir.getPath();
              String subPath = absPath.substring(source.getPath().length());
              if (isAacFile(absPath)) { // move aac file to NEW dir
                File target = new File(StringUtil.concat(targetDir, subPath));
                if (contactDir.renameTo(target)) {
                  Log.d(TAG, contactDir + " renameTo " + target);
                } else if (copyFile(context, contactDir, target)) {
                  Log.d(TAG, contactDir + " copyTo " + target);
                  contactDir.delete();
                } else {
                  Log.d(TAG, contactDir + " moveTo " + target + " failed");
                  // Skips the movedAny update, so a failed loose file does not count as moved.
                  continue;
                }
                movedAny = true;
              }
            }
          }
        }
      }
      return movedAny;
    }

    @Override
    public void run() {
      // Clears the flag before returning early so that a later startMigration can retry.
      if (!VoicemailSyncHelper.isEnabled(context)) {
        synchronized (lock) {
          categorizing = false;
        }
        return;
      }
      SharedPreferences preferences =
          context.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
      boolean hasStoragePermission =
          PermissionUtils.hasPermission(context,
              "android.permission.WRITE_EXTERNAL_STORAGE");
      String tag = TAG;
      StringBuilder stringBuilder =
          new StringBuilder("Records categoryed false hasStoragePermission: ");
      stringBuilder.append(hasStoragePermission);
      Log.d(tag, stringBuilder.toString());
      if (!hasStoragePermission) {
        synchronized (lock) {
          categorizing = false;
        }
      } else {
        // Accepts names ending in ".aac" in any case that contain "-". categorizeByContact relies
        // on the "-" to split off the number prefix.
        FilenameFilter filter =
            (dir, name) -> !TextUtils.isEmpty(name)
            && name.toLowerCase().endsWith(".aac")
            && name.contains("-");

        // Grouping runs first, so the files it puts into number folders are later handled as
        // contact folders by moveRecords.
        categorizeByContact(AOC_PHONE_RECORD_PATH, filter);
        categorizeByContact(AOC_PHONE_RECORD_PATH1, filter);
        // Set even when neither folder had anything to group.
        preferences.edit().putBoolean("records_categoryed", true).apply();
        Log.d(TAG, "Records category compelete");

        Log.d(TAG, "Records category2 start");
        // May be null when external storage is unavailable, in which case the move phase is
        // skipped.
        File externalDir = context.getExternalFilesDir(PHONE_RECORD_SUBPATH);
        if (externalDir == null) {
          Log.d(TAG, "Records category2 compelete dir is null");
        } else {
          String oldPath = externalDir.getPath();
          if (oldPath != null) {
            // Swaps this app's package name in the path for the fixed package string, keeping the
            // rest of the external-files path.
            String newPath = oldPath.replace(context.getPackageName(),
                "com.ixlalor.communication.data");
            File dir = new File(newPath);
            // A plain file at the destination path would block mkdirs, so it is removed first.
            if (dir.isFile()) {
              dir.delete();
            }
            if (!dir.exists()) {
              dir.mkdirs();
            }
            boolean moveRecords = moveRecords(AOC_PHONE_RECORD_PATH, dir.getPath());
            // The right-hand call always runs, so the second folder is processed even when the
            // first moved files.
            moveRecords |= moveRecords(AOC_PHONE_RECORD_PATH1, dir.getPath());
            if (moveRecords) {
              RecorderUtils.sendWriteDone(context);
              Log.d(TAG, "Records category2 startQuery");
            }
            Log.d(TAG, "Records category2 compelete");
          } else {
            Log.e(TAG, "Records category2 compelete dir getPath()  is null");
          }
        }
        // The flag is cleared only after the move phase, so no second thread can start meanwhile.
        synchronized (lock) {
          RecordsMigrator.this.categorizing = false;
        }
      }
    }

    /**
     * Opens the destination as a content URI from RecorderUtils.getUriFromPath in "w" mode and
     * copies in 10 MiB chunks, flushing after each write. Any Throwable makes it return false. A
     * no-space (ENOSPC) cause is logged separately.
     */
    public final boolean copyFile(Context context, File src, File dest) {
      OutputStream outputStream = null;
      BufferedInputStream input = null;
      BufferedOutputStream output = null;
      boolean success = true;
      try {
        outputStream = context.getContentResolver().openOutputStream(
            RecorderUtils.getUriFromPath(dest.getPath()), "w");
        input = new BufferedInputStream(new FileInputStream(src), WRITE_BUFFER_SIZE);
        output = new BufferedOutputStream(outputStream, WRITE_BUFFER_SIZE);
        byte[] data = new byte[WRITE_BUFFER_SIZE];
        while (true) {
          int read = input.read(data, 0, data.length);
          if (read == -1) break;
          Log.d("CopyTask", "copyFile 2");
          output.write(data, 0, read);
          output.flush();
        }
      } catch (Throwable t) {
        success = false;
        if (t.getCause() instanceof ErrnoException
            && ((ErrnoException) t.getCause()).errno == OsConstants.ENOSPC) {
          Log.e(TAG, "no space error: " + t);
          success = false;
        }
        Log.e(TAG, "copyFile error: " + t);
      } finally {
        try {
          if (input != null) input.close();
        } catch (Exception exception) {
        }
        // Closing the buffered stream also closes the stream it wraps; the raw stream is closed
        // directly only when it was never wrapped.
        try {
          if (output != null) output.close();
          else if (outputStream != null) outputStream.close();
        } catch (Throwable tt) {
        }
      }
      return success;
    }

    /**
     * Lists the filtered files directly under aacRecordsPath and groups them by the text before
     * the first "-", so "5551234-1.aac" falls under "5551234". Each group is renamed into a
     * subfolder of that file's own directory. The folder is named by ensureContactDir from a
     * contact number, or from the prefix itself when it is all digits. Groups matching neither are
     * left in place.
     */
    public final void categorizeByContact(String aacRecordsPath, FilenameFilter filter) {
      HashMap<String, String> fileParentDir = new HashMap<String, String>();
      HashMap<String, ArrayList<String>> contactRecords = new HashMap<String, ArrayList<String>>();
      try {
        File[] allAacFiles = new File(aacRecordsPath).listFiles(filter);
        if (allAacFiles == null) {
          Log.d(TAG, "There have any matched records");
          return;
        }
        for (File aacRecord : allAacFiles) {
          if (aacRecord.canRead()) {
            String name = aacRecord.getName();
            String parentDir = aacRecord.getParent();
            // The filter guarantees a "-", so indexOf is never -1. A name starting with "-" gives
            // an empty prefix, which is skipped below.
            String phoneNumber = name.substring(0, name.indexOf("-"));
            fileParentDir.put(name, parentDir);
            ArrayList<String> aacRecordList;
            if (contactRecords.containsKey(phoneNumber)) {
              aacRecordList = contactRecords.get(phoneNumber);
              aacRecordList.add(name);
            } else {
              aacRecordList = new ArrayList<String>();
              aacRecordList.add(name);
              contactRecords.put(phoneNumber, aacRecordList);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (contactRecords.size() <= 0) {
        Log.d(TAG, "Maybe this records no need to category");
        return;
      }
      ArrayList<String> pathList = new ArrayList<>();
      String[] projection = new String[] {
        Phone.NUMBER,
        Phone.NORMALIZED_NUMBER,
        Phone.DISPLAY_NAME,
      };
      for (Map.Entry<String, ArrayList<String>> entry : contactRecords.entrySet()) {
        String phoneNumber = entry.getKey();
        if (TextUtils.isEmpty(phoneNumber)) {
          continue;
        }
        Uri.Builder builder = Phone.CONTENT_FILTER_URI.buildUpon();
        builder.appendPath(phoneNumber);
        builder.appendQueryParameter("search_display_name", "true");
        Cursor contact = null;
        String name;
        try {
          contact = context.getContentResolver().query(builder.build(), projection,
              "display_name IS NOT NULL AND data1 IS NOT NULL", null, null);
          name = null;
          while (contact != null && contact.moveToNext()) {
            // A row counts only when its DISPLAY_NAME equals the prefix exactly.
            if (phoneNumber.equals(contact.getString(2))) {
              // more than one contact matches: don't pick any
              if (!TextUtils.isEmpty(name)) {
                name = null;
                break;
              }
              // NUMBER is taken first and then replaced by NORMALIZED_NUMBER when that is
              // non-empty.
              name = contact.getString(0);
              String result = contact.getString(1);
              if (!TextUtils.isEmpty(result)) {
                name = result;
              }
            }
          }
        } finally {
          if (contact != null) contact.close();
        }
        boolean hasNumber = !TextUtils.isEmpty(name);
        boolean ifIsNumber = false;
        if (!hasNumber) {
          // Fallback when no single contact matched: only a digits-only prefix qualifies, so
          // "5551234" passes while "+5551234" does not.
          ifIsNumber = Pattern.matches("^[0-9]+$", phoneNumber);
          String tag = TAG;
          StringBuilder sb = new StringBuilder();
          sb.append("isProbabilityNumber isMatch: ");
          sb.append(ifIsNumber);
          Log.d(tag, sb.toString());
        }
        if (!hasNumber && !ifIsNumber) {
          continue;
        }

        ArrayList<String> list = (ArrayList) entry.getValue();
        for (int i = 0; i < list.size(); i++) {
          String record = list.get(i);
          // Files are keyed by name; every file here came from the same listing, so each maps to
          // aacRecordsPath's directory.
          String albumName = fileParentDir.get(record);
          if (hasNumber)
            albumName = ensureContactDir(name, albumName);
          else
            albumName = ensureContactDir(phoneNumber, albumName);
          if (albumName != null) {
            String src = StringUtil.concat(fileParentDir.get(record), "/", record);
            String dest = StringUtil.concat(albumName, "/", record);
            String newPath = null;
            try {
              File destFile = new File(dest);
              // Rename only, with no copy fallback; if it fails the file stays where it was.
              if (new File(src).renameTo(destFile)) {
                newPath = dest;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            pathList.add(newPath);
          }
        }
      }
    }

    /**
     * Formats the number to E.164 for the current country ISO and falls back to the raw number
     * when formatting yields null or empty. It creates one folder level under parentDir and
     * returns the path even if mkdir failed, in which case the caller's rename fails.
     */
    public final String ensureContactDir(String number, String parentDir) {
      String fullNumber = PhoneNumberUtils.formatNumberToE164(number,
          CountryDetector.getInstance(context).getCurrentCountryIso());
      String albumName =
          StringUtil.concat(parentDir, "/", TextUtils.isEmpty(fullNumber) ? number : fullNumber);
      try {
        File dir = new File(albumName);
        if (dir.exists() == false) {
          dir.mkdir();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return albumName;
    }
  }
}
