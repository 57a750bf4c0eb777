/*
 * Turns a location into a street-address string on an AsyncTask worker thread and hands it to a
 * LocationTracker callback on the main thread. The listener is held weakly, so once it is gone
 * both steps do nothing. The provider must be a LocationTracker.GeocodeListener, since both steps
 * cast to it.
 */
package a.c.f.incall;

import app.dialer.core.log.DebugLog;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
	
	public WeakReference<LocationTracker.ContextProvider> activityRef;
	
	public ReverseGeocodeTask(WeakReference<LocationTracker.ContextProvider> wrefAct) {
		activityRef = wrefAct;
	}
	
	@Override
	public String doInBackground(Location... params) {
		String streetAddress = "";
		String result = null;
		String tag = "OPReverseGeocodeTask.onLocationChanged";
		LocationTracker.ContextProvider listener = activityRef.get();
		if (listener != null) {
			LocationTracker.GeocodeListener act = (LocationTracker.GeocodeListener) listener;
			if (act.getContext() != null) {
				if (params == null || params.length == 0) {
					DebugLog.w(tag, "No location provided");
				} else {
					Geocoder geocoder = new Geocoder(act.getContext(), Locale.getDefault());
					try {					
						List<Address> addresses = geocoder.getFromLocation(params[0].getLatitude(), params[0].getLongitude(), 1);
						if (addresses != null && addresses.size() > 0) {
							Address address = (Address)addresses.get(0);
							streetAddress = "";
							for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
								streetAddress = streetAddress + address.getAddressLine(i) + "\n";
							}
							streetAddress = streetAddress.trim();
							// A null country name makes startsWith throw; the catch absorbs it and
							// the joined lines are returned unstripped.
							String country = address.getCountryName();
							if (streetAddress.startsWith(country)) {
								streetAddress = streetAddress.substring(country.length());
							}
							if (streetAddress.startsWith(",")) {
								streetAddress = streetAddress.substring(1);
							}
							streetAddress = streetAddress.trim();
						} else {
							DebugLog.i(tag, "No Address returned");
						}
					} catch (Exception e) {
						DebugLog.e("ReverseGeocodeTask.onLocationChanged", "Exception!!!", e);
					}
					result = streetAddress;
				}
			}
		}
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		LocationTracker.ContextProvider listener = activityRef.get();
		if (listener != null) {
			try {
				LocationTracker.GeocodeListener act = (LocationTracker.GeocodeListener) listener;
				if (!act.helper.isStopped()) {
					LocationTracker.StartCallback callback = act.callback;
					if (callback != null) {
						callback.onLocation(result);
					}
				}
			} catch (Exception e) {
				DebugLog.e("ReverseGeocodeTask.onPostExecute", "Exception!!!", e);
			}
		}
	}
}
