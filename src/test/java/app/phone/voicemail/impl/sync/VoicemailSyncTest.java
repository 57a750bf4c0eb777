/*
 * Drives voicemail sync end to end. setUp starts a MockWebServer through MessageStoreFixture,
 * hosts VoicemailProvider under the voicemail authority, registers and enables one SIM phone
 * account, and turns on auto-download in that account's VVM preferences. Each test queues
 * responses in the order the sync fetches them: the search listing, then the audio payload, then
 * the folder quota. It then broadcasts ACTION_SYNC_VOICEMAIL to the app's own package and waits
 * with idleUntil for a visible result before reading the voicemail and status tables. The fullSync
 * extra asks for a full sync, and leaving it out gives a delta sync.
 */
package app.phone.voicemail.impl.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import app.core.dialer.storage.TranscriptLogger;
import app.core.voicemail.impl.VvmPreferences;
import com.ixlalor.vvm.MessageStoreFixture;
import stubs.provider.VoicemailProvider;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: a sync request stores the message store's voicemails, their audio and the quota on the device. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sub1");
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        Robolectric.setupContentProvider(VoicemailProvider.class, VoicemailContract.AUTHORITY);
        context.getSystemService(TelecomManager.class).registerPhoneAccount(
                PhoneAccount.builder(account, "SIM").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        context.getSystemService(TelecomManager.class).enablePhoneAccount(account, true);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Maps the account handle to the same TelephonyManager, so lookups made for this account
        // get a working manager.
        shadowOf(telephony).setTelephonyManagerForHandle(account, telephony);
        TranscriptLogger prefs = new VvmPreferences(context, account);
        // Auto-download is turned on under the account's own key, so the audio is fetched together
        // with the listing.
        prefs.edit().editor.putBoolean(prefs.key("com.android.phone.settings.voicemail.autodownload"), true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the server down after each test frees it for the next test's fresh server.
        server.shutdown();
    }

    private static String voicemail(String root, String id, String date, String from, boolean seen) {
        // Builds one message-store object with its resource URL, a relay payload URL carrying the
        // id as its path, an audio/amr payload part, a 12-second duration, a date and a sender.
        // The Java literal "\\\\Seen" puts \\Seen in the JSON, which decodes to the flag \Seen
        // when seen is true.
        return "{\"resourceURL\":\"" + root + "objects/" + id + "\",\"payloadURL\":\"" + root
                + "oemclient/mStoreRelay?path=%2F" + id + "\",\"flags\":{\"flag\":[" + (seen ? "\"\\\\Seen\"" : "")
                + "]},\"payloadPart\":[{\"contentType\":\"audio/amr\",\"href\":\"" + root
                + "oemclient/mStoreRelay?path=%2F" + id + "\"}],\"attributes\":{\"attribute\":["
                + "{\"name\":\"date\",\"value\":[\"" + date + "\"]},{\"name\":\"content-duration\",\"value\":[\"12\"]},"
                + "{\"name\":\"from\",\"value\":[\"" + from + "\"]}]}}";
    }

    @Test
    public void fullSyncStoresTheServersVoicemailWithItsAudioAndTheQuota() throws Exception {
        String root = server.url("/").toString();
        // The listing holds one seen voicemail from "5550001@host".
        server.enqueue(new MockResponse().setBody("{\"objectList\":{\"object\":["
                + voicemail(root, "vm1", "2024-01-02T03:04:05Z", "5550001@host", true) + "]}}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "audio/amr")
                .setBody(Base64.getEncoder().encodeToString("#!AMR voice".getBytes())));
        server.enqueue(new MockResponse().setBody("{\"folder\":{\"attributes\":{\"attribute\":["
                + "{\"name\":\"VMMessagesQuota\",\"value\":[\"40\"]},{\"name\":\"VMOccupiedMessages\",\"value\":[\"1\"]}]}}}"));

        context.sendBroadcast(new Intent(VoicemailContract.ACTION_SYNC_VOICEMAIL)
                .setPackage(context.getPackageName()).putExtra("fullSync", true));
        // The quota is stored last, so its presence marks the end of the sync.
        MessageStoreFixture.idleUntil(() -> quota() != null);

        // The first request the sync makes is the search on the account's mailbox.
        assertEquals("/vvm/nms/v1/ums/tel%3A%2B15551234567/objects/operations/search",
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Voicemails.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The number is the sender with "@host" removed. The date is the ISO timestamp as
            // epoch milliseconds, the duration comes from content-duration, is_read from the Seen
            // flag, and has_content is 1 because the audio was downloaded.
            assertEquals("5550001", c.getString(c.getColumnIndex("number")));
            assertEquals(1704164645000L, c.getLong(c.getColumnIndex("date")));
            assertEquals(12, c.getLong(c.getColumnIndex("duration")));
            assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
            assertEquals(1, c.getInt(c.getColumnIndex("has_content")));
            assertEquals("audio/amr", c.getString(c.getColumnIndex("mime_type")));
        }
        // VMOccupiedMessages 1 and VMMessagesQuota 40 are stored as occupied 1 and total 40.
        assertEquals("1/40", quota());
        // The second request is the audio fetch, which is skipped here.
        server.takeRequest(5, TimeUnit.SECONDS);
        // The quota is asked of the inbox folder with the quota filter as its query.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().endsWith("?attrFilter=Quota"));
    }

    @Test
    public void fullSyncGivesTheLocalRowOfAServerVoicemailItsAudioAndCopiesNoOtherRow() throws Exception {
        String root = server.url("/").toString();
        // Two local rows share the server voicemail's date. Only the first also matches its
        // number.
        android.content.ContentValues local = new android.content.ContentValues();
        local.put("number", "5550001");
        local.put("date", 1704164645000L);
        android.net.Uri source = VoicemailContract.Voicemails.buildSourceUri(context.getPackageName());
        context.getContentResolver().insert(source, local);
        local.put("number", "5550009");
        context.getContentResolver().insert(source, local);
        server.enqueue(new MockResponse().setBody("{\"objectList\":{\"object\":["
                + voicemail(root, "vm1", "2024-01-02T03:04:05Z", "5550001@host", true) + "]}}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "audio/amr")
                .setBody(Base64.getEncoder().encodeToString("#!AMR voice".getBytes())));
        // The empty quota list stores no quota, so quota() would stay null. The wait below counts
        // the three requests instead.
        server.enqueue(new MockResponse().setBody("{\"folder\":{\"attributes\":{\"attribute\":[]}}}"));

        context.sendBroadcast(new Intent(VoicemailContract.ACTION_SYNC_VOICEMAIL)
                .setPackage(context.getPackageName()).putExtra("fullSync", true));
        MessageStoreFixture.idleUntil(() -> server.getRequestCount() == 3);

        // Rows are ordered by number, so 5550001 comes first.
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Voicemails.CONTENT_URI, null, null, null, "number")) {
            // Still two rows: the server voicemail filled in the matching local row, and the
            // unmatched row was left alone.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex("has_content")));
            c.moveToNext();
            assertEquals("5550009", c.getString(c.getColumnIndex("number")));
        }
    }

    private String quota() {
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Status.CONTENT_URI, null,
                "quota_total IS NOT NULL", null, null)) {
            // Returns "occupied/total" from the first status row that has a total, or null when no
            // status row has one.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("quota_occupied")) + "/" + c.getInt(c.getColumnIndex("quota_total")) : null;
        }
    }

    @Test
    public void deltaSyncCarriesOnlyTheServersReadStateAndAddsNewVoicemails() throws Exception {
        String root = server.url("/").toString();
        android.content.ContentValues local = new android.content.ContentValues();
        local.put("number", "5550001");
        local.put("is_read", 0);
        // source_data is the resource URL and the payload URL joined by a comma, the same pair the
        // server lists for vm1.
        local.put("source_data", root + "objects/vm1," + root + "oemclient/mStoreRelay?path=%2Fvm1");
        context.getContentResolver().insert(VoicemailContract.Voicemails.buildSourceUri(context.getPackageName()), local);
        server.enqueue(new MockResponse().setBody("{\"objectList\":{\"object\":["
                + voicemail(root, "vm1", "2024-01-02T03:04:05Z", "5550001@host", true) + ","
                + voicemail(root, "vm2", "2024-01-03T03:04:05Z", "5550002", false) + "]}}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "audio/amr")
                .setBody(Base64.getEncoder().encodeToString("#!AMR voice".getBytes())));
        server.enqueue(new MockResponse().setBody("{\"folder\":{\"attributes\":{\"attribute\":[]}}}"));

        // No fullSync extra, so this is a delta sync.
        context.sendBroadcast(new Intent(VoicemailContract.ACTION_SYNC_VOICEMAIL).setPackage(context.getPackageName()));
        // The delta sync ends by showing a toast, which is what the wait watches for.
        MessageStoreFixture.idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Voicemail list updated", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Voicemails.CONTENT_URI, null, null, null, "number")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // The unread local row becomes read because the server marks vm1 as Seen.
            assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
            c.moveToNext();
            // vm2 is added as a new row. Its sender has no "@host" part, and it stays unread
            // because it has no Seen flag.
            assertEquals("5550002", c.getString(c.getColumnIndex("number")));
            assertEquals(0, c.getInt(c.getColumnIndex("is_read")));
        }
    }

    @Test
    public void syncWithoutANetworkReportsTheDataChannelDown() throws Exception {
        shadowOf(context.getSystemService(android.net.ConnectivityManager.class)).setDefaultNetworkActive(false);
        // With no default network and no active network info, the device looks offline.
        shadowOf(context.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(VoicemailContract.ACTION_SYNC_VOICEMAIL).setPackage(context.getPackageName()));
        MessageStoreFixture.idleUntil(() -> dataChannel() != null);
        assertEquals(VoicemailContract.Status.DATA_CHANNEL_STATE_NO_CONNECTION, dataChannel().intValue());
        // Zero requests show the sync stopped before contacting the server.
        assertEquals(0, server.getRequestCount());
    }

    private Integer dataChannel() {
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Status.CONTENT_URI, null, null, null, null)) {
            // Returns null when the status table has no row yet, which keeps idleUntil waiting.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("data_channel_state")) : null;
        }
    }
}
