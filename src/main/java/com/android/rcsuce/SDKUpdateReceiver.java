/*
 * Routes broadcasts about RCS registration, service startup and call-composer data into shared
 * state and stored sessions. Registration codes flip CapabilityManager.capOnline. Service-up
 * either initialises the capability manager or clears its flags. Composer info is built into a
 * MediaInfo and stored as a new CallComposerSession through sendComposerInfo, which posts the
 * insert to the main thread. With usable coordinates, the store happens only after a background
 * reverse-geocode returns a place name. Composer updates either rebuild an existing session's
 * media around a new image or are passed to every listener in the static set.
 */
package com.android.rcsuce;

import app.store.Record;
import app.store.Store;
import app.store.StoreProvider;
import app.rcs.enrichedcall.CallComposerSession;
import app.rcs.enrichedcall.EnrichedCallManagerStub;
import app.dialer.core.multimedia.MediaInfo;
import app.dialer.core.multimedia.MediaInfoImpl;
import app.dialer.common.concurrent.ThreadUtils;
import app.call.compose.CapabilityManager;
import app.call.compose.ReverseGeocodeCallback;
import app.call.compose.ReverseGeocodeTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garvivan.services.rcs.utils.LogHelper;

import java.util.HashSet;
import java.util.Set;

public class SDKUpdateReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every receiver instance; it is read only for update events 1000 to
     * 1999, and a listener added twice is notified once.
     */
    public static Set<ComposerUpdateListener> listeners = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogHelper.d("SDKUpdateReceiver action is " + action);
        LogHelper.d(action);
        if ("com.garvivan.rcs.ACTION_REGISTER_STATUS_CHANGED".equals(action)) {
            // A missing code defaults to 1, so it counts as offline; any code other than 0 or 1
            // leaves capOnline unchanged.
            int code = intent.getIntExtra("code", 1);
            if (code == 0) {
                CapabilityManager.capOnline = true;
                LogHelper.d("RCS---ONLINE");
            } else if (code == 1) {
                CapabilityManager.capOnline = false;
                LogHelper.d("RCS---OFFLINE");
            }
        } else if ("com.garvivan.services.rcs.action.SERVICE_UP".equals(action)) {
            if (CapabilityManager.isRcsInstalled(context)) {
                LogHelper.d("RCS---INIT");
                CapabilityManager.InstanceHolder.instance.init();
            } else {
                LogHelper.d("RCS---UNINSTALL");
                // Both flags are cleared together, so the capability manager reports neither
                // support nor online state when RCS is not installed.
                CapabilityManager.supportAvailable = false;
                CapabilityManager.capOnline = false;
            }
        } else if ("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO".equals(action)) {
            Store store = StoreProvider.getInstance(context).getStore();
            // Composer info is dropped unless the store is the enriched-call stub, because
            // sendComposerInfo and the record insert need that type.
            if (!(store instanceof EnrichedCallManagerStub)) {
                return;
            }
            // -2 marks a missing session id; it is checked only after all the other extras are
            // read.
            final int ecId = intent.getIntExtra("ec_calls_id", -2);
            String subject = intent.getStringExtra("subject");
            // Priority 0 means important (see setImportant below); a missing priority defaults to
            // 1, which is not important.
            int priority = intent.getIntExtra("priority", 1);
            boolean location = intent.getBooleanExtra("location", false);
            double lat = intent.getDoubleExtra("location_latitude", 0.0);
            double lng = intent.getDoubleExtra("location_longitude", 0.0);
            Uri uri = (Uri) intent.getParcelableExtra("image");
            if (ecId == -2) {
                LogHelper.d("ecId is null");
                return;
            }
            MediaInfo.Builder builder = MediaInfo.newBuilder();
            if (!TextUtils.isEmpty(subject)) {
                ((MediaInfoImpl.Builder) builder).subject = subject;
            }
            builder.setImportant(priority == 0);
            // A coordinate of exactly 0.0 counts as no location. For example, lat 0.0 and lng 10.5
            // skip geocoding and are sent without a location.
            if (!location || lat == 0.0 || lng == 0.0) {
                LogHelper.d("location is invalid");
                sendComposerInfo((EnrichedCallManagerStub) store, ecId, uri, builder);
                return;
            }
            Location loc = new Location("network");
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            // Final copies let the anonymous callback capture these values.
            final Location location2 = loc;
            final EnrichedCallManagerStub enrichedCallManagerStub = (EnrichedCallManagerStub) store;
            final MediaInfo.Builder builder3 = builder;
            final Uri uri3 = uri;
            // Resolve the coordinates to a place name before sending the composer info
            ThreadUtils.runInBackground(new ReverseGeocodeTask(context, Double.valueOf(lat), Double.valueOf(lng), new ReverseGeocodeCallback() {
                public void onLocationResolved(String addr) {
                    // When the resolved name is null or empty nothing is sent, so no session is
                    // added for this ecId.
                    if (!TextUtils.isEmpty(addr)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("location_name", addr);
                        // The place name travels inside the Location's extras under
                        // "location_name".
                        location2.setExtras(bundle);
                        ((MediaInfoImpl.Builder) builder3).location = location2;
                        SDKUpdateReceiver.this.sendComposerInfo(enrichedCallManagerStub, ecId, uri3, builder3);
                    }
                }
            }));
        } else if ("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO_UPDATE".equals(action)) {
            // Event 2000 swaps the session image, events 1000 to 1999 go to listeners, and any
            // other value, including a missing one (-2), is ignored.
            int event = intent.getIntExtra("event", -2);
            int ecId2 = intent.getIntExtra("ec_calls_id", -2);
            Uri image = (Uri) intent.getParcelableExtra("image");
            if (event == 2000) {
                Log.d("RcsEnrichedCallManagerStub", "ecId is " + ecId2);
                Log.d("RcsEnrichedCallManagerStub", "image is " + image.toString());
                Store store2 = StoreProvider.getInstance(context).getStore();
                if (store2 instanceof EnrichedCallManagerStub) {
                    // The int id is widened to long to match the store's record keys; the same key
                    // is used for the replace below.
                    Record record = store2.getRecord((long) ecId2);
                    if (record instanceof CallComposerSession) {
                        MediaInfo multimediaData = ((CallComposerSession) record).multimediaData;
                        MediaInfo.Builder builder4 = MediaInfo.newBuilder();
                        // The new builder starts with only the image, so every field that should
                        // survive has to be copied from the old data explicitly.
                        builder4.setImage(image, "");
                        // Carry over priority, location and text from the existing data
                        MediaInfoImpl oldData = (MediaInfoImpl) multimediaData;
                        builder4.setImportant(oldData.important);
                        Location oldLocation = oldData.location;
                        if (oldLocation != null) {
                            ((MediaInfoImpl.Builder) builder4).location = oldLocation;
                        }
                        if (oldData.subject != null) {
                            Log.d("RcsEnrichedCallManagerStub", "multimediaData.getText is " + oldData.subject);
                            String oldText = oldData.subject;
                            ((MediaInfoImpl.Builder) builder4).subject = oldText;
                        }
                        // The rebuilt MediaInfo replaces the record under the same id that was
                        // looked up.
                        store2.replaceRecord((long) ecId2, builder4.build());
                    }
                }
            } else if (event >= 1000 && event < 2000) {
                // Each listener receives the raw event code, the session id and the image Uri as
                // read from the intent.
                for (ComposerUpdateListener listener : listeners) {
                    listener.onComposerUpdate(event, ecId2, image);
                }
            }
        }
    }

    /**
     * Called directly when there is no usable location and from the geocode callback otherwise, so
     * it may run off the main thread. The image is attached only when the Uri is non-null and its
     * string is non-empty. The session gets state 1 and ecId as its id before being added.
     */
    public final void sendComposerInfo(final EnrichedCallManagerStub store, int ecId, Uri image, MediaInfo.Builder builder) {
        if (!(image == null || TextUtils.isEmpty(image.toString()))) {
            builder.setImage(image, "");
        }
        final CallComposerSession session = new CallComposerSession("");
        // build() runs on the calling thread before the post, so the queued session holds a
        // finished MediaInfo.
        session.multimediaData = builder.build();
        session.state = 1;
        session.sessionId = ecId;
        // addRecord is always posted to the main thread, whichever thread this method was called
        // on.
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                store.addRecord(session);
            }
        });
    }

    public interface ComposerUpdateListener {
        void onComposerUpdate(int status, int sessionId, Uri fileUri);
    }
}
