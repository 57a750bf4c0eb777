/*
 * Checks that the cache follows the secure navigation_mode setting. On a change, it updates its
 * static gestureNavigation flag and restyles the windows of the activities in its visible set. The
 * test registers one activity as visible, writes the setting, notifies its URI and idles the main
 * looper so that the change is handled before the assertions run.
 */
package app.dialer.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerDataCacheTest {

    @Test
    public void navigationModeChangeSwitchesGestureNavigationOnVisibleScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialerDataCache cache = DialerDataCache.get(activity);
        // Only the process's first cache initializes; each test starts a new application.
        DialerDataCache.initialized = false;
        cache.initialize();
        // Adds the activity to the visible set whose windows the change is checked against.
        cache.sVisibleActivties.add(activity);

        Settings.Secure.putInt(activity.getContentResolver(), "navigation_mode", 2);
        // Writing the setting alone is not relied on; the URI change is notified explicitly.
        activity.getContentResolver().notifyChange(Settings.Secure.getUriFor("navigation_mode"), null);
        // The change is handled through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialerDataCache.gestureNavigation);
        // Mode 2 sets the 0x200 system UI bit and a transparent navigation bar on the visible
        // activity's window.
        assertEquals(0x200, activity.getWindow().getDecorView().getSystemUiVisibility() & 0x200);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());

        // Three-button navigation (mode 0) is not gestural.
        Settings.Secure.putInt(activity.getContentResolver(), "navigation_mode", 0);
        activity.getContentResolver().notifyChange(Settings.Secure.getUriFor("navigation_mode"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialerDataCache.gestureNavigation);
        // Going back to mode 0 clears that bit again.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & 0x200);
    }
}
