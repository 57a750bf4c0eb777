/*
 * Static helpers for the call recordings screen. They build content URIs for the recordings
 * provider and trigger its scan and write-done calls. They also turn file paths into provider or
 * FileProvider URIs and group names, clean and check file names, format durations, and filter and
 * group Record lists. groupByDate turns a list of file records into the header-plus-files list
 * that Record describes and labels today's and yesterday's headers.
 */
package app.recorder.util;

import a.c.f.incall.InCallAppInitializer;
import app.dialer.core.log.DebugLog;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.recorder.model.Record;

import com.android.dialer.constants.Constants;
import com.ixlalor.dialer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecorderUtils {
    /**
     * Every other URI here is built under this authority, which is also the name passed to call()
     * and acquireContentProviderClient.
     */
    public static final Uri RECORD_URI = Uri.parse("content://com.ixlalor.communication.data");
    public static final Uri RECORD_URI_RECORDS = Uri.withAppendedPath(RECORD_URI, "phone_record");
    public static final Uri RECORDFILE_URI = Uri.withAppendedPath(RECORD_URI, "phone_record_file");
    public static final Uri RECORD_URI_RENAME = Uri.withAppendedPath(RECORD_URI, "phone_record_rename");
    public static final String[] DEFAUL_TPROJECTION = new String[]{"_id", "_data", "duration", "date_modified"};

    /**
     * Appends each segment in order under the record-file URI, so [a, b] gives
     * .../phone_record_file/a/b; a null or empty list gives null.
     */
    public static Uri appendPaths(List<String> list) {
        Uri uri = null;
        if (!(list == null || list.size() <= 0 || list == null || list.size() <= 0)) {
            uri = RECORDFILE_URI;
            for (String segment : list) {
                uri = Uri.withAppendedPath(uri, segment);
            }
        }
        return uri;
    }

    public static Uri getFileUri(Context context, String path) {
        // Any occurrence of the provider authority in the path is replaced with this app's package
        // name before FileProvider builds the URI; a null path cannot be handled.
        return FileProvider.getUriForFile(context, Constants.get().getFileProviderAuthority(), new File(path.replace("com.ixlalor.communication.data", context.getPackageName())));
    }

    /**
     * Keeps the part after the record folder marker as a path below the record-file URI, so
     * /x/Record/PhoneRecord/g/a.amr gives .../phone_record_file/g/a.amr. The marker must appear
     * after index 0; otherwise the result is null, as it is for a null path.
     */
    public static Uri getUriFromPath(String path) {
        if (path != null) {
            String marker = "/Record/PhoneRecord/";
            int indexOf = path.indexOf(marker);
            if (indexOf > 0) {
                return Uri.withAppendedPath(RECORDFILE_URI, path.substring(indexOf + marker.length()));
            }
        }
        return null;
    }

    /**
     * Looks for the PhoneRecord folder first, then PhoneRecord2, and takes the text between the
     * marker and the last dot. Its first directory is the group:
     * /s/Record/PhoneRecord/grp/call.amr gives grp, while a file directly under the marker gives
     * an empty string.
     */
    public static String getRecordGroup(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String substring;
        int lastIndexOf;
        String marker = "/Record/PhoneRecord/";
        int indexOf = path.indexOf(marker);
        int extensionIndex = path.lastIndexOf(".");
        if (indexOf == -1) {
            marker = "/Record/PhoneRecord2/";
            indexOf = path.indexOf(marker);
            if (indexOf == -1) {
                return "";
            }
            indexOf += marker.length();
            substring = path.substring(indexOf, extensionIndex);
        } else {
            substring = path.substring(indexOf + marker.length(), extensionIndex);
        }
        // the group is the first directory below the record folder
        if (substring.contains("/")) {
            lastIndexOf = substring.indexOf("/");
            return substring.substring(0, lastIndexOf);
        }
        return "";
    }

    /**
     * A name that already converts to a path comes back unchanged, as do null and "". Otherwise
     * each code point that fails on its own is dropped, and the result is "" if it still fails.
     */
    public static String removeInvalidChars(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        if (isInvalidPath(name)) {
            StringBuilder stringBuilder = new StringBuilder();
            // Walks the name by code point rather than by char, so a surrogate pair is tested and
            // kept or dropped as one unit.
            int codePointCount = name.codePointCount(0, name.length());
            for (int i = 0; i < codePointCount; i++) {
                int offsetByCodePoints = name.offsetByCodePoints(0, i);
                if (isInvalidPath(new String(Character.toChars(name.codePointAt(offsetByCodePoints))))) {
                    DebugLog.debug("RecorderUtils", "removeInvalidChar codePoint: " + name.codePointAt(offsetByCodePoints));
                } else {
                    stringBuilder.appendCodePoint(name.codePointAt(offsetByCodePoints));
                }
            }
            String sb = stringBuilder.toString();
            // The joined result is tested again, because characters that pass one by one may still
            // fail together.
            if (isInvalidPath(sb)) {
                name = "";
            } else {
                name = sb;
            }
        }
        return name;
    }

    public static void sendWriteDone(Context context) {
        // Sends a named method call to the recordings provider and ignores the returned Bundle.
        context.getContentResolver().call("com.ixlalor.communication.data", "START_WRITE_DONE", null, null);
    }

    /**
     * With sync set, the string "sync" is passed as the call's argument; otherwise the argument is
     * null.
     */
    public static void startScan(Context context, boolean sync) {
        if (sync) {
            context.getContentResolver().call("com.ixlalor.communication.data", "START_SCAN", "sync", null);
            return;
        }
        context.getContentResolver().call("com.ixlalor.communication.data", "START_SCAN", null, null);
    }

    public static String formatDuration(Context context, long duration) {
        // durations shorter than a second count as one second
        if (duration > 0 && duration < 1000) {
            duration += 1000;
        }
        // Whole seconds are split into minutes and leftover seconds: 125400 ms gives 125 s, which
        // is 2 minutes and 5 seconds, and 400 ms becomes 1400 and gives 0 minutes and 1 second.
        // Zero and negative values skip the bump.
        duration /= 1000;
        long toMinutes = TimeUnit.SECONDS.toMinutes(duration);
        return context.getString(R.string.oneplus_voice_mail_duration_format, new Object[]{Long.valueOf(toMinutes), Long.valueOf(duration - TimeUnit.MINUTES.toSeconds(toMinutes))});
    }

    /**
     * Integer division drops the milliseconds, and the result is mm:ss, so 125999 gives 02:05.
     * Minutes are not capped at 59, so 3600000 gives 60:00.
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        return String.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds - (minutes * 60))});
    }

    /**
     * Any exception from converting the name to a java.nio Path marks it invalid; the check never
     * touches the file system.
     */
    public static boolean isInvalidPath(String path) {
        try {
            new File(path).toPath();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isProviderAvailable(Context context) {
        // The client is acquired only to test that the provider can be reached, and it is released
        // right away.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient("com.ixlalor.communication.data");
        if (client == null) {
            Log.w("RecorderUtils", "isRecordProviderWork provider is null");
            return false;
        }
        client.release();
        return true;
    }

    /**
     * Returns true at the first file record whose number matches by PhoneNumberUtils.compare and
     * whose fileName contains any keyword; header records are skipped. The match is
     * case-sensitive, and an empty keyword matches any file with that number.
     */
    public static boolean matchesSearch(ArrayList<Record> records, String number, ArrayList<String> keywords) {
        for (Record record : records) {
            if (record.isFile() && PhoneNumberUtils.compare(record.phoneNumber, number)) {
                for (String keyword : keywords) {
                    if (record.fileName.contains(keyword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * If either list is null or empty, the input comes back as is, headers included. Otherwise
     * only file records whose number matches one of the numbers are kept, so every header is
     * dropped.
     */
    public static ArrayList<Record> filterByContacts(ArrayList<Record> records, ArrayList<String> numbers) {
        boolean nothingToFilter = records == null || records.size() == 0 || numbers == null || numbers.size() == 0;
        if (nothingToFilter) {
            return records;
        }
        ArrayList<Record> filtered = new ArrayList<>();
        for (Record record : records) {
            if (record.isFile()) {
                boolean matched = false;
                for (String number : numbers) {
                    if (PhoneNumberUtils.compare(record.phoneNumber, number)) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    filtered.add(record);
                }
            }
        }
        return filtered;
    }

    /**
     * Only neighbouring records are compared, so the input is expected in time order. Each run of
     * records on the same day gets a new header that carries the first record's time. A null or
     * empty input gives null.
     */
    public static ArrayList<Record> groupByDate(ArrayList<Record> records) {
        if (records == null || records.size() == 0) {
            return null;
        }
        ArrayList<Record> grouped = new ArrayList<>();
        Record record = records.get(0);
        Record header = new Record(record.calendar.getTimeInMillis());
        grouped.add(header);
        grouped.add(record);
        for (int i = 1; i < records.size(); i++) {
            Calendar previous = records.get(i - 1).calendar;
            Calendar current = records.get(i).calendar;
            // same era, year and day of year
            boolean sameDay = previous != null && current != null && previous.get(0) == current.get(0) && previous.get(1) == current.get(1) && previous.get(6) == current.get(6);
            if (sameDay) {
                grouped.add(records.get(i));
            } else {
                header = new Record(records.get(i).calendar.getTimeInMillis());
                grouped.add(header);
                grouped.add(records.get(i));
            }
        }
        if (grouped.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            for (Record groupRecord : grouped) {
                if (groupRecord.isFile()) {
                    continue;
                }
                long earlier;
                long later;
                long groupDate = groupRecord.groupDate;
                // The later of the two times is moved back to midnight of its day, then back one
                // day at a time while the earlier time is still before it; the step count is the
                // number of day boundaries between them.
                if (currentTimeMillis >= groupDate) {
                    earlier = groupDate;
                    later = currentTimeMillis;
                } else {
                    earlier = currentTimeMillis;
                    later = groupDate;
                }
                Calendar dayStart = Calendar.getInstance();
                dayStart.setTimeInMillis(later);
                // 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, and 5 below is
                // DAY_OF_MONTH; the milliseconds are not cleared.
                dayStart.add(11, -dayStart.get(11));
                dayStart.add(12, -dayStart.get(12));
                dayStart.add(13, -dayStart.get(13));
                Calendar other = Calendar.getInstance();
                other.setTimeInMillis(earlier);
                int days = 0;
                while (other.before(dayStart)) {
                    dayStart.add(5, -1);
                    days++;
                }
                // A header from 10:00 today gives 0, and one from 23:00 yesterday gives 1. The
                // first header two or more days away ends the loop, so that header and all later
                // ones keep a null headerText.
                if (days == 0) {
                    groupRecord.headerText = InCallAppInitializer.getAppContext().getString(R.string.call_log_header_today);
                } else if (days == 1) {
                    groupRecord.headerText = InCallAppInitializer.getAppContext().getString(R.string.call_log_header_yesterday);
                } else {
                    break;
                }
            }
        }
        return grouped;
    }

    /**
     * A package counts as usable only when both lookups succeed and its ApplicationInfo is marked
     * enabled. Any exception, including a missing package, gives false and is printed. 512 is
     * PackageManager.MATCH_DISABLED_COMPONENTS, so a disabled app is still found and reported as
     * not enabled.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = false;
        boolean isEnabled;
        try {
            // throws when the package is not installed
            packageManager.getInstallerPackageName(packageName);
            isInstalled = true;
            isEnabled = packageManager.getApplicationInfo(packageName, 512).enabled;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            isEnabled = false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isEnabled = false;
        } catch (Exception e) {
            e.printStackTrace();
            isEnabled = false;
        }
        if (!isInstalled || !isEnabled) {
            DebugLog.info("RecorderUtils", packageName + " isInstalled: " + isInstalled + " isEnabled: " + isEnabled);
        }
        return isInstalled && isEnabled;
    }

    /**
     * Requires both the external storage read and write grants, where 0 is PERMISSION_GRANTED; a
     * missing grant is logged before false is returned.
     */
    public static boolean hasRecorderPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            DebugLog.info("RecorderUtils", "don't hasRecorderRWPermission READ");
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            DebugLog.info("RecorderUtils", "don't hasRecorderRWPermission WRITE");
            return false;
        }
        return true;
    }
}
