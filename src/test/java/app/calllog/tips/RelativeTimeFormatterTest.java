/*
 * Checks how RelativeTimeFormatter turns a past instant into text: a time of day for today,
 * "Yesterday" for one day back, and a date range further back. Under a Chinese locale, two days
 * back gets the day-before-yesterday label plus the time instead. Expected values come from the
 * formatter's own mFormatter and dayBeforeYesterdayText, so the checks hold whatever the clock's
 * time zone or time format.
 */
package app.calllog.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RelativeTimeFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    @Test
    public void todayYesterdayThenDate() {
        // With the second argument false the bare "Yesterday" is returned; with it true, as
        // checked at the end, the label is followed by a space and more text.
        RelativeTimeFormatter formatter = new RelativeTimeFormatter(context, false);
        String today = formatter.formatTimeText(now);
        assertEquals(formatter.mFormatter.formatTime(now), today);
        assertEquals("Yesterday", formatter.formatTimeText(now - DateUtils.DAY_IN_MILLIS));
        String twoDaysAgo = formatter.formatTimeText(now - 2 * DateUtils.DAY_IN_MILLIS);
        assertEquals(formatter.mFormatter.formatDateRange(now - 2 * DateUtils.DAY_IN_MILLIS), twoDaysAgo);
        assertTrue(new RelativeTimeFormatter(context, true).formatTimeText(now - DateUtils.DAY_IN_MILLIS)
                .startsWith("Yesterday "));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLabelsTheDayBeforeYesterday() {
        // Changes the JVM-wide default locale next to the resource qualifier; it stays changed for
        // the rest of the process.
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        RelativeTimeFormatter formatter = new RelativeTimeFormatter(context, false);
        String text = formatter.formatTimeText(now - 2 * DateUtils.DAY_IN_MILLIS);
        assertEquals(formatter.dayBeforeYesterdayText + " "
                + formatter.mFormatter.formatTime(now - 2 * DateUtils.DAY_IN_MILLIS), text);
        assertNotEquals(formatter.mFormatter.formatDateRange(now), text);
    }
}
