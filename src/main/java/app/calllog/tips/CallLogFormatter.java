package app.calllog.tips;

import app.incall.CallerInfo;
import a.c.f.incall.InCallAppInitializer;
import app.calllog.application.CacheApplication;
import app.dialer.common.concurrent.ThreadUtils;
import app.core.dialer.permission.PermissionUtils;
import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.ixlalor.dialer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Utility class to format call log related texts
 */
public class CallLogFormatter {

    /**
     * 根据通话的不同类型，返回相对应的文案描述。
     *
     * @param type     根据CallLog.Calls.type字段进行设置
     * @param duration 通话时长，如果没有通话时长，则传0
     * @return 通话结果描述
     */
    public static String describeCall(Context context, int type, long duration) {
        // Types other than incoming, outgoing, rejected and missed get an empty string. An
        // outgoing call with zero duration is described as failed, and its duration is not shown.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE: {
                return context.getString(R.string.call_log_type_incoming) + " " + formatDuration(context, duration);
            }
            case CallLog.Calls.OUTGOING_TYPE: {
                if (0 == duration) {
                    return context.getString(R.string.oneplus_fail_call_duration);
                } else {
                    return context.getString(R.string.call_log_type_outgoing) + " "
                        + formatDuration(context, duration);
                }
            }
            case CallLog.Calls.REJECTED_TYPE: {
                return context.getString(R.string.calllog_reject_call);
            }
            case CallLog.Calls.MISSED_TYPE: {
                // A missed call with a positive duration rang for that long, so the ring text and
                // the duration are appended.
                if (duration > 0) {
                    return context.getString(R.string.calllog_missed_call)
                        + context.getString(R.string.op_ring_call) + formatDuration(context, duration);
                } else {
                    return context.getString(R.string.calllog_missed_call);
                }
            }
        }

        return "";
    }

    /**
     * @param duration 通话时长，单位为秒
     */
    public static String formatDuration(Context context, long duration) {
        // The "\b" separator between the two units is added only when the default language is
        // English.
        String locale = Locale.ENGLISH.getLanguage();
        String language = Locale.getDefault().getLanguage();
        boolean isEnglish = locale.equals(language);

        // Duration is in seconds. For example, 3725 gives hour 1, minute 2 and second 5. Only the
        // two largest units are shown, so seconds are dropped whenever hour is above 0, and a zero
        // second unit is left out.
        final int hour = (int)(duration / 3600);
        final int minute = (int)((duration % 3600) / 60);
        final int second = (int)(duration % 60);

        if (hour > 0) {
            return hour + context.getString(R.string.call_log_hour)
                + (minute == 0 ? ""
                    : ((isEnglish ? "\b" : "") + minute + context.getString(R.string.call_log_minute)));
        } else if (minute > 0) {
            return minute + context.getString(R.string.call_log_minute)
                + (second == 0 ? ""
                    : ((isEnglish ? "\b" : "") + second + context.getString(R.string.call_log_second)));
        } else {
            return second + context.getString(R.string.call_log_second);
        }
    }

    private static final String KEY_TAG = "a.c.d.u0.s.u";

    /**
     * 给出一个客户端来电时应该出现的提示文案。
     *
     * @param number 对方的电话号码
     * @return 需要给用户的提示文案
     */
    public static String getStrangeIncomingCallTips(Context context, String number) {
        // Returns null without the call log permissions, so callers must handle a missing tip.
        if (!PermissionUtils.hasPermissions(context)) {
            return null;
        }

        try {
            // Formatting to "yyyy-MM-dd" and parsing back drops the time of day. beginDate is
            // therefore yesterday at 00:00 in the default time zone, and the query covers
            // yesterday and today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            long beginDate = sdf.parse(sdf.format(calendar.getTime())).getTime();
            return CallLogFormatter.getRecentCallSummary(context, number, beginDate);
        } catch (Exception e) {
            DebugLog.e(KEY_TAG, "There has an exception when getStrangeIncomingCallTips", e);
        }

        return null;
    }

    /**
     * 查询最近几天系统通话记录，并生成格式化的头文案。
     * @param number 对方的电话号码
     * @param beginDate 查询通话记录的起始时间
     * @return 格式化的头文案
     */
    public static String getRecentCallSummary(Context context, String number, long beginDate) {
        ContentResolver resolver = context.getContentResolver();
        String headerText = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, number);

            // Voicemail and blocked calls are excluded, and only calls dated from beginDate up to
            // now are kept. The newest call comes first.
            String selection = CallLog.Calls.TYPE + " != ? AND " + CallLog.Calls.TYPE + " != ? "
                + "AND " + CallLog.Calls.DATE + " >= ?  AND "
                + CallLog.Calls.DATE + " <= ? ";
            String[] selectionArgs = new String[] {
                String.valueOf(CallLog.Calls.VOICEMAIL_TYPE),
                String.valueOf(CallLog.Calls.BLOCKED_TYPE),
                String.valueOf(beginDate),
                String.valueOf(System.currentTimeMillis())};
            String sortOrder = CallLog.Calls.DATE + " DESC";

            cursor = resolver.query(uri, CallerInfo.PROJECTION, selection, selectionArgs, sortOrder);

            // Nothing counts until the first usable row is seen, so an empty cursor yields a null
            // header.
            int matchedCount = 0;
            long startDate = 0;
            int startDuration = 0;

            // lastId stays at -1 until a row has been seen, so "lastId <= 0" marks the first row.
            int lastId = -1;
            long lastDate = 0;
            int startType = -1;
            int lastType = -1;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Count the newest calls that match the first call on the same day
                while (true) {
                    // Projection columns are read by position as id, a string that is not kept,
                    // date, duration and type.
                    int id = cursor.getInt(cursor.getColumnIndex(
                        CallerInfo.PROJECTION[0]));
                    cursor.getString(cursor.getColumnIndex(
                        CallerInfo.PROJECTION[1]));
                    lastDate = cursor.getLong(cursor.getColumnIndex(
                        CallerInfo.PROJECTION[2]));
                    int duration = cursor.getInt(cursor.getColumnIndex(
                        CallerInfo.PROJECTION[3]));
                    lastType = cursor.getInt(cursor.getColumnIndex(
                        CallerInfo.PROJECTION[4]));

                    DebugLog.d(KEY_TAG, "Find matched callLog, id = " + id
                        + ", duration = " + duration
                        + ", type = " + lastType);
                    final boolean isMatch;
                    // A rejected call stops the scan. If it is the newest row, matchedCount stays
                    // 0 and no header is built.
                    if (lastType == CallLog.Calls.REJECTED_TYPE) {
                        lastType = startType;
                        isMatch = false;
                    } else if (lastId <= 0) {
                        startDate = lastDate;
                        startDuration = duration;
                        matchedCount = 1;
                        isMatch = true;
                    } else if (isSameDayMatch(
                            startDate, lastDate, startType, lastType, startDuration)) {
                        matchedCount++;
                        lastType = startType;
                        isMatch = true;
                    } else {
                        isMatch = false;
                        lastType = startType;
                    }
                    lastId = id;

                    if (!isMatch || !cursor.moveToNext()) {
                        break;
                    }
                    startType = lastType;
                }
            }

            if (matchedCount > 0) {
                // lastType here is always the type of the newest call, which picks the wording of
                // the header.
                headerText = buildCallLogHeader(context, lastType, startDate, startDuration, matchedCount);
            }
        } catch (Exception e) {
            // 查询系统通话记录可能发生异常，不处理。
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return headerText;
    }

    public static boolean isSameDayMatch(long startDate, long lastDate, int startType,
            int lastType, int startDuration) {
        // Incoming calls and unknown types never group. Outgoing calls group only when the newest
        // one had zero duration and the types are equal. Missed calls group when the types are
        // equal, and blocked always passes this step.
        boolean isMatch1 = startType == lastType;
        switch (startType) {
            case CallLog.Calls.INCOMING_TYPE:
                isMatch1 = false;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                boolean isOutgoingFailed = startDuration == 0 && isMatch1;
                isMatch1 = isOutgoingFailed;
                break;
            case CallLog.Calls.MISSED_TYPE:
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                isMatch1 = true;
                break;
            default:
                isMatch1 = false;
                break;
        }

        boolean isMatch2 = false;
        if (isMatch1) {
            // Same day means an equal yyyyMMdd string in the default time zone.
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyyMMdd");
            String startDateStr = shortDateFormat.format(startDate);
            String lastDateStr = shortDateFormat.format(Long.valueOf(lastDate));
            isMatch2 = startDateStr.equals(lastDateStr);
        }

        return isMatch2;
    }

    /**
     * Build the string describing the calls which can be compacted
     * @param count number of compacted calls
     * @return the app description and the system description separated by "/",
     *         Example: Today two incoming calls missed
     */
    public static String buildCallLogHeader(
            Context context, int type, long date, int duration, int count) {
        RelativeTimeFormatter formatter =
            new RelativeTimeFormatter(context, true, true);

        Resources res = context.getResources();
        final boolean isOutgoing = type == CallLog.Calls.OUTGOING_TYPE;
        // Any day difference other than 0 is labelled yesterday when count is above 1. This relies
        // on the query reaching back only to yesterday.
        final boolean isToday = Math.abs(formatter.getDayDifference(date)) == 0;

        String timeDescription;
        final String callDescription;
        if (count == 1) {
            timeDescription = formatter.formatTimeText(date);
            // A single call with a duration shows that duration. Otherwise any non-outgoing type
            // uses the missed-call wording.
            if (duration > 0 && type != CallLog.Calls.MISSED_TYPE) {
                boolean isDomesticArea = false;
                final Context appContext = InCallAppInitializer.application;
                // With no application context the region is treated as not CN, TW or HK, so the
                // comma suffix is added.
                if (appContext != null) {
                    final Context contextOfThisCountry = ((CacheApplication)appContext).getContext();
                    final String regionCode = ThreadUtils.getLocale(contextOfThisCountry).getCountry();
                    isDomesticArea = "CN".equals(regionCode) || "TW".equals(regionCode) || "HK".equals(regionCode);
                }
                if (!isDomesticArea) {
                    timeDescription = StringUtils2.appendSuffix(timeDescription, ",");
                }
                callDescription =
                    res.getString(R.string.call_duration, formatDuration(context, duration));
            } else {
                callDescription = res.getString(isOutgoing ?
                    R.string.single_outgoing_call_failed : R.string.single_incoming_call_missed);
            }
        } else {
            timeDescription = res.getString(isToday ?
                R.string.call_log_header_today : R.string.call_log_header_yesterday);
            callDescription = String.format(res.getString(isOutgoing ?
                    R.string.multi_outgoing_calls_failed : R.string.multi_incoming_calls_missed),
                count);
        }

        String apptimeDescription = timeDescription + " " + callDescription;
        String sysTimeDescription = timeDescription + " " + describeCall(context, type, duration);
        // Result is the app text and the system text joined by "/".
        return apptimeDescription + "/" + sysTimeDescription;
    }
}
