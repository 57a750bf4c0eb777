package com.android.rcsuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import core.place.picker.PlacePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OPGoogleMapLocationActivityTest {
    @Test
    public void pickedPlaceIsReturnedAsTextAndCoordinates() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.5);
        here.setLongitude(2.25);
        here.setTime(1000);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        OPGoogleMapLocationActivity activity = Robolectric.buildActivity(OPGoogleMapLocationActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, picker.requestCode);
        Activity pickerActivity = Robolectric.buildActivity(PlacePickerActivity.class, picker.intent).setup().get();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(pickerActivity).getResultIntent());

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getStringExtra("location_data").startsWith("Place: "));
        assertEquals(1.5, result.getDoubleExtra("latitude", 0), 0);
        assertEquals(2.25, result.getDoubleExtra("longitude", 0), 0);
    }

    @Test
    public void deniedPermissionToastsAndCloses() {
        OPGoogleMapLocationActivity activity = Robolectric.buildActivity(OPGoogleMapLocationActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals(activity.getString(com.ixlalor.dialer.R.string.location_no_permission_error), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
