// Stand-in for the place picker library's entry: its builder's intent opens the app's PlacePickerActivity, which answers with a Place.
package core.place.picker;

import android.app.Activity;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.ixlalor.pingplacepicker.ui.PlacePickerActivity;

public class PlacePickerHelper {
    public static class Builder {
        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    public static class Config {
        static String androidKey;
        static String geoKey;

        public static void setAndroidKey(String key) {
            androidKey = key;
        }

        public static void setGeoKey(String key) {
            geoKey = key;
        }

        public static Place getPlace(Intent data) {
            return data.getParcelableExtra(PlacePickerActivity.EXTRA_PLACE);
        }
    }
}
