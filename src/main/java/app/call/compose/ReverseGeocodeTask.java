/*
 * Turns a latitude and longitude into display text and passes it to the callback on whatever
 * thread runs the task; the lookups block, so the task belongs off the main thread. The platform
 * Geocoder is asked first for up to five addresses. If formatting those yields empty text, the web
 * geocoding service is queried over HTTP and its formatted addresses are formatted the same way.
 * If that is still empty, the raw coordinates are used.
 */
package app.call.compose;

import app.dialer.common.log.Logger;
import app.dialer.util.text.StringUtils2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReverseGeocodeTask implements Runnable {
    /** The web geocoding service's address; a test points it at a server on this machine. */
    public static String baseUrl = "https://maps.googleapis.com/maps/api/";

    public final Context context;
    public final ReverseGeocodeCallback callback;
    /**
     * Both values are unboxed without checks, so both must be non-null.
     */
    public final Double latitude;
    public final Double longitude;

    public ReverseGeocodeTask(Context context, Double latitude, Double longitude, ReverseGeocodeCallback callback) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<Address> list;
        try {
            // Any exception is logged and leaves list null, which is still passed to
            // formatAddresses.
            list = new Geocoder(this.context, Locale.getDefault()).getFromLocation(this.latitude.doubleValue(), this.longitude.doubleValue(), 5);
        } catch (Exception e) {
            Log.e("MapUtils", e.getMessage(), e);
            list = null;
        }
        String result = Logger.formatAddresses(null, list);
        if (TextUtils.isEmpty(result)) {
            // Falls back to the web geocoding service.
            double latitudeValue = this.latitude;
            double longitudeValue = this.longitude;
            // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, for
            // example 48.858370,2.294481. The language parameter uses the device locale's language
            // code.
            String format = String.format(Locale.US,
                    StringUtils2.newStringBuilder(baseUrl + "geocode/json?latlng=%1$f,%2$f&sensor=true&language=")
                            .append(Locale.getDefault().getLanguage()).append("&key=YOUR_GEOCODING_API_KEY")
                            .toString(), Double.valueOf(latitudeValue), Double.valueOf(longitudeValue));
            StringBuilder sb = new StringBuilder();
            List<Address> list2 = null;
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(format).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setUseCaches(false);
                // The 20-second connect and read timeouts bound how long the task can block on the
                // network.
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(20000);
                httpURLConnection.connect();
                // Any status other than 200 leaves list2 null.
                if (httpURLConnection.getResponseCode() == 200) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                    // Reads one UTF-8-decoded character at a time until the end of the stream.
                    while (true) {
                        int read = reader.read();
                        if (read == -1) {
                            break;
                        }
                        sb.append((char) read);
                    }
                    reader.close();
                    new JSONObject();
                    JSONObject jSONObject = new JSONObject(sb.toString());
                    list2 = new ArrayList<>();
                    // A status other than OK (case is ignored) leaves list2 empty but non-null. A
                    // result without formatted_address throws JSONException, which is logged
                    // below, and the addresses gathered before it are still used.
                    if ("OK".equalsIgnoreCase(jSONObject.getString("status"))) {
                        JSONArray jSONArray = jSONObject.getJSONArray("results");
                        for (int i = 0; i < jSONArray.length(); i++) {
                            String string = jSONArray.getJSONObject(i).getString("formatted_address");
                            Address address = new Address(Locale.getDefault());
                            address.setAddressLine(0, string);
                            list2.add(address);
                        }
                    }
                } else {
                    list2 = null;
                }
            } catch (MalformedURLException e) {
                Log.e("MapUtils", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("MapUtils", e.getMessage(), e);
            } catch (JSONException e) {
                Log.e("MapUtils", e.getMessage(), e);
            } finally {
                // Disconnecting in finally releases the connection on every path, including
                // failures.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // result is still empty here; it is passed along with the web results.
            result = Logger.formatAddresses(result, list2);
        }
        // The fallback uses each boxed Double's toString joined by a comma, for example
        // "48.85837,2.294481".
        String locationText = TextUtils.isEmpty(result) ? this.latitude + "," + this.longitude : result;
        this.callback.onLocationResolved(locationText);
    }
}
