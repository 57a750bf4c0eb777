/*
 * Formats a timestamp relative to today as a time of day, a yesterday or day-before label with
 * time, or an abbreviated date with optional time. The outer class computes the calendar-day
 * difference, narrows it, and hands it to one of two inner formatters chosen once by the default
 * language. The inner classes are non-static and read includeTime, useCompactFormat and the day
 * labels from the outer instance each time they format.
 */
package app.calllog.tips;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.ixlalor.dialer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Utility class for a relative time formatter.  For example:
 *
 *   5:03 pm
 *   Yesterday 5:03 pm
 */
public class RelativeTimeFormatter {

    /**
     * Holds the time-of-day pattern and a reusable date-range Formatter shared by both language
     * variants, which each supply formatRelative.
     */
    public abstract class BaseTimeFormatter {
        public SimpleDateFormat timeFormat;
        public Formatter rangeFormatter;

        public BaseTimeFormatter(Context context) {
            // The pattern follows the device's 24-hour setting; in 12-hour mode English puts the
            // am/pm marker last and any other language puts it first.
            if (DateFormat.is24HourFormat(context)) {
                timeFormat = new SimpleDateFormat("HH:mm");
            } else {
                if (Locale.getDefault().getLanguage()
                    .equals(Locale.ENGLISH.getLanguage())) {
                    timeFormat = new SimpleDateFormat("hh:mm aa");
                } else {
                    timeFormat = new SimpleDateFormat("aa hh:mm");
                }
            }

            // The Formatter writes into one StringBuilder, which formatDateRange empties before
            // each use because DateUtils.formatDateRange appends to it.
            rangeFormatter = new Formatter(new StringBuilder(50), Locale.getDefault());
        }

        public abstract String formatRelative(long timestamp, int dayDiff);

        public String formatTime(long timestamp) {
            String timeText = "";
            try {
                // A format failure leaves the empty string, so callers get "" instead of an
                // exception.
                timeText = timeFormat.format(timestamp);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return timeText;
        }

        public String formatDateRange(long timestamp) {
            if (rangeFormatter == null) {
                return "";
            }
            if (rangeFormatter.out() != null) {
                Appendable result = rangeFormatter.out();
                if (result instanceof StringBuilder) {
                    ((StringBuilder)result).delete(0, ((StringBuilder)result).length());
                }
            }
            // Start and end are the same instant, so a single date is printed, with the month
            // abbreviated.
            return DateUtils.formatDateRange(
                    null, rangeFormatter, timestamp, timestamp, DateUtils.FORMAT_ABBREV_MONTH)
                    .toString();
        }
    }

    public class DefaultTimeFormatter extends BaseTimeFormatter {

        public DefaultTimeFormatter(Context context) {
            super(context);
        }

        @Override
        public String formatRelative(long timestamp, int dayDiff) {
            // 0 is today and 1 is yesterday; every other value, including the 3 and 6 produced by
            // formatTimeText, falls through to the date branches.
            switch (dayDiff) {
                case 0: {
                    return formatTime(timestamp);
                }
                case 1: {
                    if (includeTime) {
                        return yesterdayText + " " + formatTime(timestamp);
                    } else {
                        return yesterdayText;
                    }
                }
                default:
                    break;
            }

            // A date in the current year drops the time only when includeTime is false; dates from
            // other years always get the time appended.
            if (isSameYear(timestamp) && !includeTime) {
                return formatDateRange(timestamp);
            }

            return formatDateRange(timestamp) + " " + formatTime(timestamp);
        }
    }

    public class ChineseTimeFormatter extends BaseTimeFormatter {

        public ChineseTimeFormatter(Context context) {
            super(context);
        }

        @Override
        public String formatRelative(long timestamp, int dayDiff) {
            // Unlike the default variant this also names the day before yesterday (2), and the
            // compact flag removes the space after the yesterday label.
            switch (dayDiff) {
                case 0: {
                    return formatTime(timestamp);
                }
                case 1: {
                    if (useCompactFormat) {
                        return yesterdayText + formatTime(timestamp);
                    } else {
                        return yesterdayText + " " + formatTime(timestamp);
                    }
                }
                case 2: {
                    return dayBeforeYesterdayText + " " + formatTime(timestamp);
                }
                default:
                    break;
            }

            // For older dates the year is not checked; includeTime alone decides whether the time
            // follows the date.
            if (includeTime) {
                return formatDateRange(timestamp) + " " + formatTime(timestamp);
            } else {
                return formatDateRange(timestamp);
            }
        }
    }

    public Context mContext;
    /**
     * mTime is set to now once in the constructor and only its gmtoff is read, so day differences
     * use the offset in effect when this formatter was built.
     */
    public Time mTime;
    public BaseTimeFormatter mFormatter;
    public String yesterdayText;

    public boolean includeTime;

    public boolean useCompactFormat;

    public String dayBeforeYesterdayText;

    /**
     * @param includeTime Whether to include the time for older dates.
     */
    public RelativeTimeFormatter(Context context, boolean includeTime) {
        this.mContext = context;
        this.includeTime = includeTime;

        // Creating the formatter before the labels are loaded works because the inner formatters
        // read yesterdayText and dayBeforeYesterdayText only while formatting.
        mFormatter = createFormatter(context);
        mTime = new Time();
        mTime.setToNow();

        loadDayLabels(context);
    }

    /**
     * @param includeTime Whether to include the time for older dates.
     * @param useCompactFormat Whether to use a shorter form of days description.
     */
    public RelativeTimeFormatter(Context context, boolean includeTime, boolean useCompactFormat) {
        this.mContext = context;
        this.includeTime = includeTime;
        this.useCompactFormat = useCompactFormat;

        mFormatter = createFormatter(context);
        mTime = new Time();
        mTime.setToNow();

        loadDayLabels(context);
    }

    public final void loadDayLabels(Context context) {
        Resources res = context.getResources();
        res.getString(R.string.call_log_header_today);
        yesterdayText = res.getString(R.string.call_log_header_yesterday);
        dayBeforeYesterdayText = res.getString(R.string.call_log_header_the_day_before);
    }

    public final BaseTimeFormatter createFormatter(Context context) {
        String language = Locale.getDefault().getLanguage();
        // Only a Chinese default language selects the Chinese variant; English and every other
        // language get the default one.
        if (Locale.CHINA.getLanguage().equals(language)) {
            return new ChineseTimeFormatter(context);
        }

        if (Locale.ENGLISH.getLanguage().equals(language)) {
            return new DefaultTimeFormatter(context);
        }

        return new DefaultTimeFormatter(context);
    }

    /**
     * Both years come from the default calendar and time zone, comparing the timestamp's year with
     * the current one.
     */
    public final boolean isSameYear(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(System.currentTimeMillis());
        int year2 = cal.get(Calendar.YEAR);
        return year1 == year2;
    }

    /**
     * Returns the number of calendar days between today and the given time.
     * @param time in milliseconds
     */
    public int getDayDifference(long time) {
        // Julian days for now and for time use the same offset, so the result counts calendar-day
        // boundaries: positive for the past, 0 for today, negative for the future. For example,
        // 23:50 yesterday and 00:10 today are one day apart.
        return Time.getJulianDay(System.currentTimeMillis(), mTime.gmtoff)
                        - Time.getJulianDay(time, mTime.gmtoff);
    }

    /**
     * Get a fuzzy, relative time description.
     *
     * Some examples:
     * - 10:24 am
     * - Yesterday
     * - Mon, Feb 23
     * - Wed, Jun 29, 2011
     *
     * @param timeMs Time to describe, in milliseconds
     * @return Descriptive time string
     */
    public String formatTimeText(long timeMs) {
        int dayDiff = getDayDifference(timeMs);
        // Values the formatters name directly (0, 1, 2) pass through. A gap of 3 to 6 days either
        // way becomes 3, and anything else outside 0 to 2, including tomorrow (-1), becomes 6;
        // both reach the formatters' older-date branch.
        if (dayDiff < 0 || dayDiff >= 3) {
            if (Math.abs(dayDiff) >= 3 && Math.abs(dayDiff) < 7) {
                dayDiff = 3;
            } else {
                dayDiff = 6;
            }
        }

        if (mFormatter == null) {
            return "";
        }
        return mFormatter.formatRelative(timeMs, dayDiff);
    }

}
