/*
 * Checks YellowpageInfoCache, which looks up numbers, remembers the answers in telephoneCache and
 * clears stale yellow-page names from the call log. setUp backs the call log with a stub provider,
 * grants the write permission and counts every notification the cache sends through its
 * constructor callback. One test feeds numbers through enqueueRequest and polls until the
 * background work settles. The other calls a QueryCallback directly to replay late lookup answers,
 * and idles the main looper so their effects land.
 */
package yellowpage.info.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;

import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

import stubs.provider.CallLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The car call log's yellow-page cache: what it keeps, queries again and writes to the call log. */
@RunWith(RobolectricTestRunner.class)
public class YellowpageInfoCacheTest {
    private Application app;
    private int notified;
    private YellowpageInfoCache cache;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        shadowOf(app).grantPermissions("android.permission.WRITE_CALL_LOG");
        // No number-recognition app: every lookup answers nothing.
        OPYuloreUtil.mOPYuloreHelper = null;
        // The lambda counts how often the cache reports a change.
        cache = new YellowpageInfoCache(app, () -> notified++);
    }

    /**
     * Inserts a call row with the given number and the name stored in the oneplus_yellow_page
     * column.
     */
    private void addCall(String number, String yellowPage) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put("oneplus_yellow_page", yellowPage);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Reads that column by exact number match; the number must already have a call row, since
     * moveToFirst is not checked.
     */
    private String yellowPage(String number) {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {"oneplus_yellow_page"},
                "number = ?", new String[] {number}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * A proxy whose isRecognition answers true, whose other boolean methods answer false and whose
     * remaining methods return null.
     */
    private static RecognitionTelephone recognized() {
        return (RecognitionTelephone) Proxy.newProxyInstance(RecognitionTelephone.class.getClassLoader(),
                new Class<?>[] {RecognitionTelephone.class},
                (proxy, method, args) -> method.getName().equals("isRecognition") ? Boolean.TRUE
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Test
    public void unknownNumberIsAskedOnceThenItsStaleNameIsCleared() throws Exception {
        addCall("+86 138 1234 5678", "Pizza Place");
        // Enqueues the same number twice, once with the country code and spacing and once without
        // them.
        cache.enqueueRequest("+86 138 1234 5678", "Pizza Place", 1, 0, true);
        cache.enqueueRequest("13812345678", null, 1, 0, true);
        // Polls for at most 500 × 10 ms, until the queue is drained and both forms of the number
        // are cached.
        for (int i = 0; i < 500 && !(cache.requestQueue.isEmpty() && cache.telephoneCache.size() == 2); i++) {
            Thread.sleep(10);
        }
        // Unanswered numbers are remembered as unknown, and numbers that differ only by the country
        // code share one tag.
        assertSame(RecognitionTelephone.mEmpty, cache.telephoneCache.get("+86 138 1234 5678"));
        assertEquals(new HashSet<>(Arrays.asList("+86 138 1234 5678", "13812345678")),
                new HashSet<>(cache.getTags("13812345678")));
        // The first lookup leaves the call log name in place.
        assertEquals("Pizza Place", yellowPage("+86 138 1234 5678"));

        // Shown again, the number is not looked up, but the name that the call log keeps for it goes.
        cache.enqueueRequest("+86 138 1234 5678", "Pizza Place", 1, 0, true);
        // Polls until the cleared name shows in the call log, again for up to five seconds.
        for (int i = 0; i < 500 && yellowPage("+86 138 1234 5678") != null; i++) {
            Thread.sleep(10);
        }
        assertNull(yellowPage("+86 138 1234 5678"));
        cache.stop();
    }

    @Test
    public void lateAnswerWithoutRecognitionForgetsARecognizedNumberOnce() {
        addCall("555-0100", "Sales");
        cache.telephoneCache.put("555-0100", recognized());
        // Built for one number, so each onSuccess replays a lookup answer for that number.
        YellowpageInfoCache.QueryCallback callback = new YellowpageInfoCache.QueryCallback(cache, "555-0100");

        callback.onSuccess(null);
        // The effects are posted to the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A recognized number answered with null is replaced by the empty marker, its call log
        // name is cleared, and the listener is told once.
        assertSame(RecognitionTelephone.mEmpty, cache.telephoneCache.get("555-0100"));
        assertNull(yellowPage("555-0100"));
        assertEquals(1, notified);

        // Already unknown: nothing more to write or tell.
        callback.onSuccess(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, notified);

        // A recognized answer is kept and told.
        callback.onSuccess(recognized());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(cache.telephoneCache.get("555-0100").isRecognition());
        assertEquals(2, notified);
    }
}
