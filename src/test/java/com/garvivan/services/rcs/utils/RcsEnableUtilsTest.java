/*
 * Exercises RcsEnableUtils against RcsAppProvider. Setting the flag has no effect until a
 * "ServiceActivated" settings row exists, and startService requests the RCS start service.
 */
package com.garvivan.services.rcs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.garvivan.rcs.RcsAppProvider;
import com.garvivan.services.rcs.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RcsEnableUtilsTest {
    @Test
    public void switchesTheRcsAppsServiceActivatedSettingAndStartsItsService() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider empty, so the first setRCSEnable call finds no row.
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        RcsEnableUtils.setRCSEnable(app, true);
        assertFalse("no row to update", RcsEnableUtils.getRCSEnableStatus(app));

        ContentValues row = new ContentValues();
        row.put("key", "ServiceActivated");
        row.put("value", "false");
        // The status is kept as a string value in a key/value row under the settings URI.
        app.getContentResolver().insert(Constants.CONST_RCS_SETTING_URI, row);
        assertFalse(RcsEnableUtils.getRCSEnableStatus(app));
        RcsEnableUtils.setRCSEnable(app, true);
        assertTrue(RcsEnableUtils.getRCSEnableStatus(app));

        // Robolectric records the started service instead of running it, and getNextStartedService
        // returns that intent.
        RcsEnableUtils.startService(app);
        assertEquals("com.garvivan.rcs.service.StartService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
