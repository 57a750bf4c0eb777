/*
 * Lets the user pick a place on a map and returns it to the caller as a location attachment.
 * onCreate connects a Google API client for location services and then asks for location
 * permission. Once fine or coarse location is granted, the activity checks the location settings
 * and launches a place picker under request code 3. The picked place's text and coordinates go
 * back in the result intent. A static availability flag, kept by the client callbacks, gates the
 * picker, and timeoutHandler closes the screen after a delay on the failure paths.
 */
package com.android.rcsuce;

import app.dialer.util.text.StringUtils2;
import core.place.picker.PlacePickerHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.ixlalor.dialer.R;

import java.util.ArrayList;

public class OPGoogleMapLocationActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static, so it is shared by every instance. It is cleared on connection failure or
     * suspension, and set on create, on connect or after returning from the update dialog.
     */
    public static boolean isLocationServiceAvailable = true;
    public GoogleApiClient apiClient;
    /**
     * A message with what 1 finishes the activity; finishAfterDelay queues that message.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                OPGoogleMapLocationActivity.this.finish();
            }
        }
    };

    /**
     * With permission already held, the settings check and the picker launch both start at once;
     * the settings prompt's answer comes back later under request code 2 and does not launch the
     * picker again. Without permission, the request goes out with code 1, and
     * onRequestPermissionsResult continues the flow.
     */
    public final void requestLocationPermission() {
        // Either location permission is enough to continue. The cancel path in onActivityResult
        // also accepts either.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            requestLocationSettings();
            Log.d("OPGoogleMapLocationActivity", "Permission Available");
            launchPlacePicker();
            return;
        }
        Log.d("OPGoogleMapLocationActivity", "Ask for Permission");
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
        } else {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
        }
    }

    // Asks the user to turn on location if the current settings do not allow high accuracy updates
    public void requestLocationSettings() {
        // Asks for updates every 30 s, and at most every 0.5 s.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(100);
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(500L);
        ArrayList<LocationRequest> arrayList = new ArrayList<>();
        arrayList.add(locationRequest);
        // Uses apiClient, which onCreate builds, and the settings result arrives later on the
        // callback, not during this call.
        LocationServices.SettingsApi.checkLocationSettings(this.apiClient, new LocationSettingsRequest.Builder().addAllLocationRequests(arrayList).setAlwaysShow(true).setNeedBle(false).build()).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                LocationSettingsResult settingsResult = (LocationSettingsResult) result;
                Status status = settingsResult.getStatus();
                int statusCode = status.getStatusCode();
                // Only RESOLUTION_REQUIRED prompts the user; the answer comes back with
                // request code 2. Other statuses are ignored.
                if (statusCode != LocationSettingsStatusCodes.SUCCESS && statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        Activity activity = OPGoogleMapLocationActivity.this;
                        if (status.hasResolution()) {
                            activity.startIntentSenderForResult(status.getResolution().getIntentSender(), 2, null, 0, 0, 0);
                        }
                    } catch (IntentSender.SendIntentException unused) {
                    }
                }
            }
        });
    }

    public final void launchPlacePicker() {
        // When the flag is false, the screen shows an error and closes 3.5 s later without
        // launching the picker.
        if (!isLocationServiceAvailable) {
            Log.d("OPGoogleMapLocationActivity", "Not connected to location service");
            Toast.makeText(this, R.string.location_no_service_error, Toast.LENGTH_SHORT).show();
            finishAfterDelay(3500);
            return;
        }
        PlacePickerHelper.Builder builder = new PlacePickerHelper.Builder();
        // The same google_maps_key resource is set as both the Android key and the geo key before
        // the picker intent is built.
        String string = getString(R.string.google_maps_key);
        PlacePickerHelper.Config.setAndroidKey(string);
        String string2 = getString(R.string.google_maps_key);
        PlacePickerHelper.Config.setGeoKey(string2);
        try {
            // Request code 3 sends the picker's answer to onActivityResult; any exception while
            // building or starting it is only logged, and the screen stays open.
            startActivityForResult(builder.build(this), 3);
        } catch (Exception e) {
            Log.e("OPGoogleMapLocationActivity", e.getMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        isLocationServiceAvailable = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        StringUtils2.logInt("resultCode :", resultCode, "OPGoogleMapLocationActivity");
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePickerHelper.Config.getPlace(intent);
                Place place2 = PlacePickerHelper.Config.getPlace(intent);
                String name = place2.getName();
                String address = place2.getAddress();
                String phoneNumber = place2.getPhoneNumber();
                String charSequence = place2.getLatLng().toString();
                // LatLng.toString gives text such as "lat/lng: (12.5,45.25)". The substring runs
                // from after "(" to before the last character, giving "12.5,45.25", and split
                // yields "12.5" and "45.25".
                String[] split = charSequence.substring(charSequence.indexOf("(") + 1, charSequence.length() - 1).split(",");
                String latitudeText = split[0];
                String longitudeText = split[1];
                // For name "Cafe", address "Main Street" and no phone, the result is "Place: Cafe
                // Main Street". A phone number appends "Number:", the number and a newline.
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                if (!TextUtils.isEmpty(name)) {
                    sb.append("  ");
                }
                sb.append(address);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    sb.append("Number:");
                    sb.append(phoneNumber);
                    sb.append("\n");
                }
                String format = String.format("Place: %s", sb);
                LatLng latLng = place.getLatLng();
                // The result carries attachment_return true, the place text as location_data, and
                // latitude and longitude as doubles taken from the place.
                Intent intent2 = new Intent();
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("attachment_return", true);
                intent2.putExtra("location_data", format);
                intent2.putExtra("latitude", latLng.latitude);
                intent2.putExtra("longitude", latLng.longitude);
                setResult(RESULT_OK, intent2);
                finish();
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                finishAfterDelay(50);
            } else {
                StringUtils2.logInt("resultCode:", resultCode, "OPGoogleMapLocationActivity");
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Log.d("OPGoogleMapLocationActivity", "GPS opened successfully, waiting for user next operation.");
            } else {
                StringUtils2.logInt("GPS can not be opened with a result code:", resultCode, "OPGoogleMapLocationActivity");
            }
        } else if (requestCode == 9000) {
            Log.d("OPGoogleMapLocationActivity", "Back from google play services");
            isLocationServiceAvailable = true;
            requestLocationPermission();
        }
    }

    @Override
    @TargetApi(23)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A color of 0 is fully transparent in ARGB.
        getWindow().setStatusBarColor(0);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        Api api = LocationServices.API;
        builder.addApi(api);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        this.apiClient = builder.build();
        // Reset here so a false value left by an earlier instance does not block this one; connect
        // is asynchronous, so requestLocationPermission can run before onConnected.
        isLocationServiceAvailable = true;
        this.apiClient.connect();
        requestLocationPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GoogleApiClient client = this.apiClient;
        if (client != null) {
            client.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("OPGoogleMapLocationActivity", "onRequestPermissionsResult");
        // Only request code 1 is handled; results for other codes are ignored.
        if (requestCode == 1) {
            // Either result, fine or coarse location, is enough. An empty result array counts as
            // denied.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                Log.d("OPGoogleMapLocationActivity", "Permission Granted");
                requestLocationSettings();
                launchPlacePicker();
                return;
            }
            Log.d("OPGoogleMapLocationActivity", "Permission Denied");
            Toast.makeText(this, R.string.location_no_permission_error, Toast.LENGTH_SHORT).show();
            // After a denial the screen closes 50 ms later.
            finishAfterDelay(50);
        }
    }

    @Override
    public void onStart() {
        GoogleApiClient client = this.apiClient;
        // Reconnects the client after onStop disconnected it; onCreate has already called connect,
        // so the isConnected check covers the first start.
        if (client != null && !client.isConnected()) {
            this.apiClient.connect();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        GoogleApiClient client = this.apiClient;
        // Disconnecting here pairs with the reconnect in onStart; onDestroy disconnects again
        // whatever the state.
        if (client != null && client.isConnected()) {
            this.apiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        isLocationServiceAvailable = false;
        // Any connection failure marks the service unavailable. Only
        // SERVICE_VERSION_UPDATE_REQUIRED shows a dialog: its result returns under request code
        // 9000, and cancelling it finishes the screen. Other errors leave the screen open, and a
        // later launchPlacePicker shows the no-service error.
        int errorCode = connectionResult.getErrorCode();
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Offer to update Google Play services when it is out of date
        if (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            googleApiAvailability.getErrorDialog(this, errorCode, 9000, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Log.i("OPGoogleMapLocationActivity", "User not agree to update play services.");
                    OPGoogleMapLocationActivity.this.finish();
                }
            }).show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("OPGoogleMapLocationActivity", "Connected to google client success!!");
        isLocationServiceAvailable = true;
    }

    /**
     * Removing any pending message first means only the latest delay counts: calling with 3500 and
     * then 50 closes the screen after 50 ms.
     */
    public final void finishAfterDelay(int delayMillis) {
        this.timeoutHandler.removeMessages(1);
        this.timeoutHandler.sendEmptyMessageDelayed(1, (long) delayMillis);
    }
}
