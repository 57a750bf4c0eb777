/*
 * Robolectric tests that host a CallComposerFragment in a bare FragmentActivity and check its
 * subject, important, location and image views. The tests check which views are shown and what
 * text they carry, first from the info given to newInstance and then after bindArguments rebinds
 * the same fragment to different info. Each info is built through the MediaInfoImpl builder:
 * subject and location are set as fields, and the important flag and image through chained
 * setters. A location with a "location_name" extra is shown by that name, while a bare one is
 * shown as its latitude and longitude joined by a comma.
 */
package app.call.compose;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialer.core.multimedia.MediaInfo;
import app.dialer.core.multimedia.MediaInfoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallComposerFragmentTest {
    @Test
    public void cardShowsTheComposerInfoAndRebindsToNewInfo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is added, so the views it inflates get an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The cast gives access to the builder's subject and location fields, which are assigned
        // directly rather than through setters.
        MediaInfoImpl.Builder builder = (MediaInfoImpl.Builder) MediaInfo.newBuilder();
        builder.subject = "Lunch?";
        Location location = new Location("network");
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        Bundle extras = new Bundle();
        extras.putString("location_name", "Cafe");
        location.setExtras(extras);
        builder.location = location;
        builder.setImportant(true).setImage(Uri.parse("file:///sdcard/x.jpg"), "image/jpeg");
        CallComposerFragment fragment = CallComposerFragment.newInstance(builder.build());
        // commitNow runs the transaction synchronously, so the views are already bound when the
        // assertions below read them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("Lunch?", fragment.subjectView.getText().toString());
        assertEquals(View.VISIBLE, fragment.importantView.getVisibility());
        assertEquals("Cafe", fragment.locationView.getText().toString());
        assertEquals(View.VISIBLE, fragment.imageView.getVisibility());

        MediaInfoImpl.Builder plain = (MediaInfoImpl.Builder) MediaInfo.newBuilder();
        Location raw = new Location("network");
        raw.setLatitude(1.5);
        raw.setLongitude(2.5);
        plain.location = raw;
        // The same fragment is rebound to info with no subject, no important flag and no image, so
        // each of those views must be hidden again rather than left showing the first info.
        fragment.bindArguments(plain.build());
        assertEquals(View.GONE, fragment.subjectView.getVisibility());
        assertEquals(View.GONE, fragment.importantView.getVisibility());
        // With no name extra, latitude 1.5 and longitude 2.5 are shown joined by a comma:
        // "1.5,2.5".
        assertEquals("1.5,2.5", fragment.locationView.getText().toString());
        assertEquals(View.GONE, fragment.imageView.getVisibility());
    }

    @Test
    public void rebindingShowsASubjectLocationAndImageThatTheFirstInfoLacked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // An empty info, so the subject view starts GONE and the rebind below has to turn it
        // VISIBLE.
        CallComposerFragment fragment = CallComposerFragment.newInstance(MediaInfo.newBuilder().build());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(View.GONE, fragment.subjectView.getVisibility());

        MediaInfoImpl.Builder builder = (MediaInfoImpl.Builder) MediaInfo.newBuilder();
        builder.subject = "Lunch?";
        Location location = new Location("network");
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        builder.location = location;
        builder.setImage(Uri.parse("file:///sdcard/x.jpg"), "image/jpeg");
        fragment.bindArguments(builder.build());

        assertEquals(View.VISIBLE, fragment.subjectView.getVisibility());
        assertEquals("Lunch?", fragment.subjectView.getText().toString());
        assertEquals(View.VISIBLE, fragment.locationView.getVisibility());
        assertEquals("1.5,2.5", fragment.locationView.getText().toString());
        assertEquals(View.VISIBLE, fragment.imageView.getVisibility());
    }
}
