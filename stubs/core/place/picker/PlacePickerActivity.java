// Stand-in for the place picker library's screen: picks the device's last known position, named by the Geocoder.
package core.place.picker;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class PlacePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager manager = getSystemService(LocationManager.class);
        Location location = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String name = null;
        String address = null;
        try {
            List<Address> found = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                name = found.get(0).getFeatureName();
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception ignored) {
            // The position alone is still a place.
        }
        Place place = new Place(name, address, null, new LatLng(location.getLatitude(), location.getLongitude()));
        setResult(RESULT_OK, new Intent().putExtra(PlacePickerHelper.EXTRA_PLACE, place));
        finish();
    }
}
