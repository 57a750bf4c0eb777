/*
 * Prepares a loopback message store for voicemail tests. start launches a MockWebServer, gives the
 * device the MSISDN line number and registers CarrierConfigProvider. It then inserts an XML
 * carrier config whose WSGURI is the server root. Callers own the returned server and shut it
 * down. idleUntil is the shared way to wait for background work that posts its result to the main
 * looper.
 */
package com.ixlalor.vvm;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.garvivan.rcs.setting.CarrierConfigProvider;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Points the carrier config at a loopback message store and gives the device a number. */
public final class MessageStoreFixture {
    /**
     * The activation test expects this number, percent-encoded, in the request path.
     */
    public static final String MSISDN = "+15551234567";

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Stops after at most 250 rounds of 20 ms, about 5 seconds, without failing; the caller's
        // assertions decide the outcome.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs any work posted just as the condition became true.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number(MSISDN);
        Robolectric.setupContentProvider(CarrierConfigProvider.class, "com.garvivan.rcs.setting");
        // server.url("/") ends with '/', and the substring below drops that last character.
        String root = server.url("/").toString();
        ContentValues values = new ContentValues();
        values.put("data", "<config><WSGURI>" + root.substring(0, root.length() - 1) + "</WSGURI>"
                + "<RootURL>https://root.example/vvm</RootURL><VVMEnabled>true</VVMEnabled><COS>premium</COS></config>");
        context.getContentResolver().insert(Uri.parse("content://com.garvivan.rcs.setting/carrierconfig"), values);
        return server;
    }
}
