// Stand-in for the place picker library: its builder's intent opens PlacePickerActivity, which answers with a Place.
package core.place.picker;

import android.app.Activity;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

public class PlacePickerHelper {
    static final String EXTRA_PLACE = "extra_place";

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
            return data.getParcelableExtra(EXTRA_PLACE);
        }
    }
}
