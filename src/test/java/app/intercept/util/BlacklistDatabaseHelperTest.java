/*
 * Tests BlacklistDatabaseHelper's add, lookup, remove and normalize calls against a
 * Robolectric-hosted BlockedNumberProvider, which setUp registers under the platform's
 * blocked-number authority before each test. Phone numbers are matched after normalization, so
 * differently formatted forms of one number find the same entry. A name that is not a number is
 * checked against the messaging interception provider, which that test registers for itself.
 */
package app.intercept.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.BlockedNumberContract;

import app.intercept.provider.InterceptionProviderContract;
import com.android.blockednumber.BlockedNumberProvider;
import com.ixlalor.communication.sms.InterceptionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Blocking a number through the platform's blocked-numbers store (J17). */
@RunWith(RobolectricTestRunner.class)
public class BlacklistDatabaseHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BlockedNumberProvider.class, BlockedNumberContract.AUTHORITY);
    }

    @Test
    public void blockedNumberIsFoundWhateverItsFormatAndCanBeUnblocked() {
        // The number is added with a country code and separators, looked up in a national form
        // with parentheses, and removed in a spaced form. The remove returns 1, the count of rows
        // it deleted.
        BlacklistDatabaseHelper.addBlockedNumber(context, "+1 650-555-0123");
        assertTrue(BlacklistDatabaseHelper.isNumberBlocked(context, "(650) 555-0123"));
        assertEquals(1, BlacklistDatabaseHelper.removeBlockedNumber(context, "650 555 0123"));
        assertFalse(BlacklistDatabaseHelper.isNumberBlocked(context, "+16505550123"));
    }

    @Test
    public void networkNumberIsBlockedInTheMessagingBlacklistAndCanBeUnblocked() {
        Robolectric.setupContentProvider(InterceptionProvider.class, InterceptionProviderContract.contentUri.getAuthority());
        // The name has a non-breaking space between its words. The same string is used for all
        // four calls.
        BlacklistDatabaseHelper.addBlockedNumber(context, "Network\u00a0ACME");
        assertTrue(BlacklistDatabaseHelper.isNumberBlocked(context, "Network\u00a0ACME"));
        assertEquals(1, BlacklistDatabaseHelper.removeBlockedNumber(context, "Network\u00a0ACME"));
        assertFalse(BlacklistDatabaseHelper.isNumberBlocked(context, "Network\u00a0ACME"));
    }

    @Test
    public void emptyInputAndMissingContextChangeNothing() {
        // An empty number and a null context are both ignored on add. On remove, empty input
        // returns 0 and a null context returns -1, so the two cases can be told apart.
        BlacklistDatabaseHelper.addBlockedNumber(context, "");
        BlacklistDatabaseHelper.addBlockedNumber(null, "6505550123");
        assertFalse(BlacklistDatabaseHelper.isNumberBlocked(context, "6505550123"));
        assertEquals(0, BlacklistDatabaseHelper.removeBlockedNumber(context, ""));
        assertEquals(-1, BlacklistDatabaseHelper.removeBlockedNumber(null, "6505550123"));
        assertFalse(BlacklistDatabaseHelper.isNumberBlocked(context, null));
    }

    @Test
    public void lettersOnlyAreKeptAndSeparatorsStripped() {
        // A name made only of letters comes back unchanged. A formatted number keeps only its
        // leading plus and its digits.
        assertEquals("Unknown", BlacklistDatabaseHelper.normalizeNumber("Unknown"));
        assertEquals("+15550100000", BlacklistDatabaseHelper.normalizeNumber("+1 (555) 010-0000"));
    }
}
