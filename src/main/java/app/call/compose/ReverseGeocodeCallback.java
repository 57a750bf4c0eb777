/*
 * Receives the display text for a location once a reverse-geocode lookup finishes.
 */
package app.call.compose;

public interface ReverseGeocodeCallback {
    void onLocationResolved(String locationText);
}
