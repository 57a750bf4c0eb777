/*
 * Runs MdmReportThread synchronously by calling run on the test thread, and checks its effects in
 * Settings.System and in the com.android.dialer_preferences shared preferences. With
 * oem_join_user_plan_settings set to 1, the run resets group_used_count to 0 and writes both the
 * daily and the weekly times. Without that setting, the count stays unchanged and no daily time is
 * written. tearDown clears the static MdmUtils.cachedSerialCheck and
 * InCallAppInitializer.appContext, which would otherwise carry over into the next test.
 */
package app.mdm.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a.c.f.incall.InCallAppInitializer;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class MdmReportThreadTest {

    @After
    public void tearDown() {
        MdmUtils.cachedSerialCheck = null;
        InCallAppInitializer.appContext = null;
    }

    private static SharedPreferences cycles(Application app) {
        return app.getSharedPreferences("com.android.dialer_preferences", 0);
    }

    @Test
    public void withTheUserOptedInADailyRunStartsTheCyclesAndResetsTheGroupCount() {
        Application app = RuntimeEnvironment.getApplication();
        // Both tests set the same ROM version property, so only the opt-in setting differs between
        // them.
        ShadowSystemProperties.override("ro.rom.version", "11.12.0");
        Settings.System.putInt(app.getContentResolver(), "oem_join_user_plan_settings", 1);
        Settings.System.putInt(app.getContentResolver(), "group_used_count", 5);
        // The weekly report reads the gesture settings through the in-call app, which a call has started.
        InCallAppInitializer.appContext = app;

        new MdmReportThread(app).run();

        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "group_used_count", -1));
        // The -1 default means the key is absent, so a positive value shows that the run wrote the
        // time.
        assertTrue(cycles(app).getLong("last_daily_mdm_time", -1) > 0);
        assertTrue(cycles(app).getLong("last_weekly_mdm_time", -1) > 0);
    }

    @Test
    public void withoutTheOptInNothingIsCountedOrReset() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.rom.version", "11.12.0");
        Settings.System.putInt(app.getContentResolver(), "group_used_count", 5);

        new MdmReportThread(app).run();

        assertEquals(5, Settings.System.getInt(app.getContentResolver(), "group_used_count", -1));
        // The daily time still reads the -1 default, so it was never written.
        assertEquals(-1, cycles(app).getLong("last_daily_mdm_time", -1));
    }
}
