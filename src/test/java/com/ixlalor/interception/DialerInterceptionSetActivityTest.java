/*
 * Walks two chains of the interception settings screens. In the first, the settings item of the
 * intercepted-calls list opens DialerInterceptionSetActivity, and its preference fragment writes
 * the empty-number switch to Settings.System. In the second, two blocked entries are seeded and
 * the blocked-numbers screen is opened from the black-list preference; each entry is then removed
 * with its delete button. Each screen is built from the intent Robolectric recorded as started by
 * the one before, so the tests follow the real navigation.
 */
package com.ixlalor.interception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.intercept.provider.InterceptionProviderContract;
import app.intercept.util.BlacklistDatabaseHelper;
import com.android.blockednumber.BlockedNumberProvider;
import com.android.dialer.oneplus.blockednumber.BlockedNumbersActivity;
import com.ixlalor.communication.sms.InterceptionProvider;
import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** J4: the list's settings item opens the interception settings, whose switches write the system settings. */
@RunWith(RobolectricTestRunner.class)
public class DialerInterceptionSetActivityTest {

    @Test
    public void settingsItemOpensTheSettingsWhoseSwitchBlocksEmptyNumbers() {
        InterceptedCallsActivity list = Robolectric.buildActivity(InterceptedCallsActivity.class).setup().get();
        // A RoboMenuItem with the settings id drives the same handler a real menu tap would.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        Intent open = shadowOf(list).getNextStartedActivity();
        // Resolving through the package manager checks that the recorded intent actually maps to
        // the settings activity.
        assertEquals(DialerInterceptionSetActivity.class.getName(),
                list.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        DialerInterceptionSetActivity settings = Robolectric.buildActivity(DialerInterceptionSetActivity.class, open)
                .setup().get();
        // Runs pending main-looper work so the preference fragment is attached and has written its
        // defaults before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the preference fragment is the first, and only, fragment of the activity.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        // The preference key doubles as the Settings.System name checked below.
        SwitchPreference emptyNumber = fragment.findPreference("op_intercept_empty_number");
        Context context = settings;
        // Opening the screen writes the missing key with its default, off.
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "op_intercept_empty_number", -1));
        // The click toggles the switch from 0 to 1, and the new value lands in Settings.System.
        emptyNumber.performClick();
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "op_intercept_empty_number", -1));
    }

    @Test
    public void blackListRowOpensTheBlockedNumbersWhoseRowUnblocksItsNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // Both providers are registered before anything is seeded, so the seeded entries and the
        // later screen queries share them.
        Robolectric.setupContentProvider(BlockedNumberProvider.class, BlockedNumberContract.AUTHORITY);
        Robolectric.setupContentProvider(InterceptionProvider.class, InterceptionProviderContract.contentUri.getAuthority());
        BlacklistDatabaseHelper.addBlockedNumber(context, "6505550123");
        // A name separated by a non-breaking space rather than a phone number, so the list must
        // handle non-numeric entries as well.
        BlacklistDatabaseHelper.addBlockedNumber(context, "Network\u00a0ACME");
        DialerInterceptionSetActivity settings = Robolectric.buildActivity(DialerInterceptionSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0))
                .findPreference("intercept_black_list").performClick();
        BlockedNumbersActivity blocked = Robolectric.buildActivity(BlockedNumbersActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // Row 0 is the header; the number's row ends with its delete button.
        ListView list = blocked.findViewById(android.R.id.list);
        // The network number, kept in the messaging blacklist, is listed after the others.
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the first number row; child 1 of the row is the trailing group, whose child 0
        // is the delete button.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertFalse(BlacklistDatabaseHelper.isNumberBlocked(context, "6505550123"));
        // The row is fetched again because removing the first number shifts the network entry up
        // to index 1.
        row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertFalse(BlacklistDatabaseHelper.isNumberBlocked(context, "Network\u00a0ACME"));
        // The count drops from 3 to 0, so the header disappears too once no entries remain.
        assertEquals(0, list.getAdapter().getCount());
    }
}
