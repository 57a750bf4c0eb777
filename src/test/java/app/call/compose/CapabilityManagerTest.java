/*
 * Robolectric tests of CapabilityManager, run against an RcsAppProvider registered in the test
 * content resolver whose settings and capability tables are filled by put. The first test checks
 * that isRcsInstalled follows the installed package list and that init reads the service as online
 * from the settings rows. It also checks that requestCapabilities loads a contact's voice and
 * video support, notifying listeners only when a row exists, and that after destroy the manager
 * answers UNSUPPORT. The second test gives worked cases for normalizeNumber.
 */
package app.call.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.garvivan.rcs.RcsAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapabilityManagerTest {
    /**
     * Takes alternating column names and values, so pairs must have an even length; every value is
     * stored as its String.valueOf text, so 1 becomes "1" and true becomes "true".
     */
    private static void put(ContentResolver resolver, String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(Uri.parse("content://" + RcsAppProvider.AUTHORITY + "/" + table), values);
    }

    @Test
    public void serviceUpLoadsCapabilitiesUntilDestroyed() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        ContentResolver resolver = context.getContentResolver();
        put(resolver, "settings", "key", "ServiceActivated", "value", "true");
        put(resolver, "settings", "key", "RegisterStatus", "value", "0");
        // The row is keyed by the full +16505551234 form, so lookups by "6505551234", "(650)
        // 555-1234" and "650-555-1234" all have to normalize to it.
        put(resolver, "capability", "contact", "+16505551234", "ip_voice_call", 1, "ip_video_call", 0);
        assertFalse(CapabilityManager.isRcsInstalled(context));
        PackageInfo rcsApp = new PackageInfo();
        rcsApp.packageName = "com.garvivan.rcs";
        shadowOf(context.getPackageManager()).installPackage(rcsApp);
        assertTrue(CapabilityManager.isRcsInstalled(context));

        // The manager is a shared singleton, so the state set by init and requestCapabilities
        // carries through every later call in this test.
        CapabilityManager manager = CapabilityManager.InstanceHolder.instance;
        manager.init();
        assertTrue(CapabilityManager.isOnline());
        // A one-element array lets the lambda increment a counter while the variable itself stays
        // effectively final.
        int[] changes = {0};
        manager.addListener(() -> changes[0]++);
        assertEquals(CapabilityManager.CapabilityResult.NO_RESULT, manager.getVoiceCallSupport("6505551234"));

        manager.requestCapabilities("(650) 555-1234", true);
        assertEquals(1, changes[0]);
        assertEquals(CapabilityManager.CapabilityResult.SUPPORT, manager.getVoiceCallSupport("650-555-1234"));
        assertEquals(CapabilityManager.CapabilityResult.UNSUPPORT, manager.getVideoCallSupport("6505551234"));
        // No capability row exists for this number, so the listener count stays at 1 and the
        // answer stays NO_RESULT.
        manager.requestCapabilities("6505550000", true);
        assertEquals(1, changes[0]);
        assertEquals(CapabilityManager.CapabilityResult.NO_RESULT, manager.getVoiceCallSupport("6505550000"));

        // After destroy, even the number that gave NO_RESULT reports UNSUPPORT.
        manager.destroy();
        assertEquals(CapabilityManager.CapabilityResult.UNSUPPORT, manager.getVoiceCallSupport("6505550000"));
    }

    @Test
    public void normalizeNumberAddsTheCountryCodeOnlyToLocalNumbers() {
        // "555-1234" gets a +1 after its separators are dropped. "1 (555) 123" already starts with
        // 1, so only "+" is added. "+44 123-4567" keeps its own code, and null gives the empty
        // string.
        assertEquals("+15551234", CapabilityManager.normalizeNumber("555-1234"));
        assertEquals("+1555123", CapabilityManager.normalizeNumber("1 (555) 123"));
        assertEquals("+441234567", CapabilityManager.normalizeNumber("+44 123-4567"));
        assertEquals("", CapabilityManager.normalizeNumber(null));
    }
}
