/*
 * Requests high-accuracy fused location updates and passes each fix to a ReverseGeocodeTask,
 * together with a weak reference to a ContextProvider holding the caller's Context and
 * StartCallback. startLocation builds the client only when none exists, so repeated calls while
 * running do nothing. stopLocation removes updates, cancels the pending task and drops the
 * provider. A null locationClient marks the tracker as stopped, and onLocationResult checks this
 * before starting any task.
 */
package a.c.f.incall;

import app.dialer.core.log.DebugLog;
import app.res.drawable3.util.CarrierUtils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.ref.WeakReference;

public class LocationTracker extends LocationCallback {
    public FusedLocationProviderClient locationClient;
    public AsyncTask locationTask;
    public ContextProvider contextProvider;
    /**
     * Chooses a 30 s rather than 5 s interval; it is read only when updates start.
     */
    public boolean slowUpdates;

    public void startLocation(final Context context, final StartCallback startCallback) {
        DebugLog.log("OPLocation", "startLocation");
        // Either system property being true skips location tracking entirely.
        boolean isSkipStartLocation =
                CarrierUtils.getBooleanProperty("sys.debug.watchdog", false) ||
                        CarrierUtils.getBooleanProperty("sys.auto_modem.testing", false);
        DebugLog.log("OPLocation", "isSkipStartLocation: " + isSkipStartLocation);
        if (isSkipStartLocation) {
            return;
        }
        if (this.locationClient == null) {
            // The anonymous subclass captures the given context for getContext.
            contextProvider = new GeocodeListener(this, startCallback) {
                public Context getContext() {
                    return context;
                }
            };
            this.locationClient = LocationServices.getFusedLocationProviderClient(context);
            DebugLog.log("OPLocation", "requestUpdates");
            // The interval and fastest interval are the same, so fixes arrive no faster than this
            // rate.
            int interval = this.slowUpdates ? 30000 : 5000;
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval((long) interval);
            request.setFastestInterval((long) interval);
            // Callbacks arrive on the main looper; request success or failure is only logged.
            this.locationClient.requestLocationUpdates(request, this, Looper.getMainLooper())
                    .addOnSuccessListener((OnSuccessListener<Void>) result -> DebugLog.log("OPLocation.requestUpdates", "onSuccess"))
                    .addOnFailureListener(e -> DebugLog.logError("OPLocation.requestUpdates", "onFailure", e));
        }
    }

    public void stopLocation() {
        DebugLog.log("OPLocation", "stopLocation");
        if (this.locationClient != null) {
            this.locationClient.removeLocationUpdates(this);
            this.locationClient = null;
        }
        // cancel(true) allows a geocode already running to be interrupted.
        if (this.locationTask != null) {
            this.locationTask.cancel(true);
            this.locationTask = null;
        }
        if (this.contextProvider != null) {
            this.contextProvider = null;
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        DebugLog.log("OPLocation", "onLocationResult");
        // getLastLocation is the newest fix in the batch.
        Location location = locationResult.getLastLocation();
        if (isStopped()) {
            return;
        }
        if (location != null) {
            // Each fix replaces locationTask without cancelling the earlier task. The task holds
            // the provider only weakly, so after stopLocation clears contextProvider nothing shown
            // keeps it reachable.
            this.locationTask = new ReverseGeocodeTask(new WeakReference<>(this.contextProvider))
                    .execute(new Location[]{location});
        }
    }

    public final boolean isStopped() {
        return this.locationClient == null;
    }

    public interface ContextProvider {
        Context getContext();
    }

    /** Gets the address of each location while the tracker runs. */
    public interface StartCallback {
        void onLocation(String address);
    }

    /** What a reverse-geocode task reports to: the tracker it came from and the caller's callback. */
    public abstract static class GeocodeListener implements ContextProvider {
        /**
         * The tracker that created this listener, passed in by startLocation.
         */
        public final LocationTracker helper;
        public final StartCallback callback;

        public GeocodeListener(LocationTracker helper, StartCallback callback) {
            this.helper = helper;
            this.callback = callback;
        }
    }
}
