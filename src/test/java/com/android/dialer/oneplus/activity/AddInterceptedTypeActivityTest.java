/*
 * Robolectric test of adding a tag type to block. It fakes an installed number recognition app
 * whose service binds in process, rebuilds the recognition helpers so they find it, and stores the
 * types "1#3" as already blocked. It then opens the interception settings, follows the add
 * preference into AddInterceptedTypeActivity and checks that types 0, 1 and 3 are not offered. It
 * picks the first offered type and leaves with back. The stored list must gain that type, and the
 * settings screen must show it as its third entry.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import app.number.NumberServiceClient;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYellowPageFlag;
import com.ixlalor.superyellowpage.OPYuloreHelper;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.recognize.number.NumberRecognitionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddInterceptedTypeActivityTest {

    @Test
    public void aPickedTagTypeIsBlockedOnceTheScreenIsLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package needs only a name and an ApplicationInfo with the same name for the package
        // manager shadow to install it.
        PackageInfo recognizer = new PackageInfo();
        recognizer.packageName = "com.recognize.number";
        recognizer.applicationInfo = new ApplicationInfo();
        recognizer.applicationInfo.packageName = recognizer.packageName;
        shadowOf(app.getPackageManager()).installPackage(recognizer);
        // Binding to this component name now returns the binder of a service instance created here
        // in the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(recognizer.packageName, NumberRecognitionService.class.getName()),
                Robolectric.setupService(NumberRecognitionService.class).onBind(null));
        // Stores 1 under the INDIA_MCC global setting before the helpers are built again.
        Settings.Global.putInt(app.getContentResolver(), OPYuloreHelper.INDIA_MCC, 1);
        // The app's start may have looked for the recognizer before it was installed.
        OPYuloreUtil.mOPYuloreHelper = null;
        NumberServiceClient.instance = null;
        OPYuloreUtil.init(app);
        // Waits up to 500 rounds of 10 ms for the client's service to connect, running the main
        // looper each round so the bind callback can arrive.
        for (int i = 0; i < 500 && NumberServiceClient.getInstance(app).service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The blocked types are kept as one string of type numbers joined by '#'.
        Settings.System.putString(app.getContentResolver(), "op_intercepted_types", "1#3");

        ActivityController<MarkedNumberInterceptionSettings> controller =
                Robolectric.buildActivity(MarkedNumberInterceptionSettings.class).setup();
        MarkedNumberInterceptionSettings settings = controller.get();
        // Runs the work the settings screen posted while starting, before its fragment is read.
        ShadowLooper.idleMainLooper();
        MarkedNumberInterceptionSettings.InterceptionSettingsFragment fragment =
                (MarkedNumberInterceptionSettings.InterceptionSettingsFragment)
                        settings.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.findPreference("add_intercepted_type").performClick();
        // The add preference must start the add screen, and the screen is then built from that
        // same intent.
        Intent add = shadowOf(settings).getNextStartedActivity();
        assertEquals(AddInterceptedTypeActivity.class.getName(), add.getComponent().getClassName());

        AddInterceptedTypeActivity activity = Robolectric.buildActivity(AddInterceptedTypeActivity.class, add).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertNotNull(list.getAdapter());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int type = ((OPYellowPageFlag) list.getAdapter().getItem(i)).getType();
            // Types 1 and 3 are already stored, and type 0 must not be offered either.
            assertFalse("type " + type + " is offered again", type == 0 || type == 1 || type == 3);
        }
        OPYellowPageFlag flag = (OPYellowPageFlag) list.getAdapter().getItem(0);
        int picked = flag.getType();
        View row = list.getAdapter().getView(0, null, list);
        // Clicks position 0 using the row view the adapter builds for it.
        list.performItemClick(row, 0, 0);
        activity.onBackPressed();

        // The picked type is appended after a '#', for example "1#3#5" if the first offered type
        // were 5.
        assertEquals("1#3#" + picked, Settings.System.getString(app.getContentResolver(), "op_intercepted_types"));
        // After the settings screen is paused and resumed, its type list holds three entries, with
        // the picked type last.
        controller.pause().resume();
        assertEquals(3, fragment.typesCategory.getPreferenceCount());
        assertEquals(flag.getDisplayName(), fragment.typesCategory.getPreference(2).getTitle().toString());
    }
}
