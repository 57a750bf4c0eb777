/*
 * Robolectric tests of the first-setup terms screen against a mock message store that answers each
 * request by its method, path and body. Pressing OK sends the service profile to the store, and
 * each test picks the response code for that PUT. With 200, the screen finishes, records the terms
 * as accepted in the account's preferences and broadcasts a full-sync request. The sync then
 * searches the voicemail folder, downloads each voicemail's audio and reads the folder, and those
 * folder reads are counted. With 500, none of this happens and the screen stays open. profileCode
 * must be set before clickOk, because the dispatcher reads it on every profile request.
 */
package com.android.dialer.voicemail.settings.gretting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;
import com.ixlalor.vvm.sync.SyncVvmService;
import stubs.provider.VoicemailProvider;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: in the first setup, OK accepts the terms only once the message store takes the profile, then activation and a full sync follow. */
@RunWith(RobolectricTestRunner.class)
public class OPVoicemailGreetingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only this account's preferences are checked for tos_accepted; the two-SIM test registers it
     * as "sub1" alongside a "sub2".
     */
    private final PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sub1");
    private MockWebServer server;
    /**
     * The server's thread reads this when the profile PUT arrives; each test sets it before it
     * clicks.
     */
    private int profileCode;
    /**
     * Atomic because the server's dispatch threads increment it while the test thread polls it.
     */
    private final AtomicInteger quotaRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        String root = server.url("/").toString();
        // A dispatcher replaces queued responses, and its checks run in order with the first match
        // winning. The search check has to come before the folder check, or a search whose path
        // contains the folder id would be counted as a folder read.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The profile PUT gets whatever code the running test chose, with an empty JSON
                // body.
                if ("PUT".equals(request.getMethod()) && request.getPath().endsWith("/vvmserviceProfile")) {
                    return new MockResponse().setResponseCode(profileCode).setBody("{}");
                }
                // The body is cloned before it is read, because readUtf8 would otherwise consume
                // the recorded request's body buffer.
                if (request.getPath().endsWith("/search") && request.getBody().clone().readUtf8().contains(SyncVvmService.VOICEMAIL_FOLDER_ID)) {
                    // Every voicemail-folder search returns the same two objects, vm1 and vm2, so
                    // repeated syncs see the same mailbox.
                    return new MockResponse().setBody("{\"objectList\":{\"object\":[" + voicemail(root, "vm1") + "," + voicemail(root, "vm2") + "]}}");
                }
                if (request.getPath().contains("mStoreRelay")) {
                    // Audio downloads go through the relay path and are answered after a 300 ms
                    // delay, with an audio/amr content type.
                    return new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS)
                            .setHeader("Content-Type", "audio/amr").setBody("IyFBTVI=");
                }
                if (request.getPath().contains(SyncVvmService.VOICEMAIL_FOLDER_ID)) {
                    // Any other request on the folder's path counts as a folder read; the two-SIM
                    // test waits for three of them.
                    quotaRequests.incrementAndGet();
                    return new MockResponse().setBody("{\"folder\":{\"attributes\":{\"attribute\":[]}}}");
                }
                // Anything unmatched gets a 404, so a request the test does not expect shows up as
                // a failure on the screen's side.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /**
     * Builds one voicemail object. The sender number is "555000" followed by the id's third
     * character, so "vm1" becomes "5550001" and "vm2" becomes "5550002".
     */
    private static String voicemail(String root, String id) {
        // Both the resource URL and the payload href point back at this server, and the relay URLs
        // reach the delayed audio branch of the dispatcher.
        return "{\"resourceURL\":\"" + root + "objects/" + id + "\",\"payloadURL\":\"" + root + "oemclient/mStoreRelay?path=%2F" + id + "\","
                + "\"payloadPart\":[{\"contentType\":\"audio/amr\",\"href\":\"" + root + "oemclient/mStoreRelay?path=%2F" + id + "\"}],"
                + "\"attributes\":{\"attribute\":[{\"name\":\"date\",\"value\":[\"2024-01-02T03:04:05Z\"]},"
                + "{\"name\":\"content-duration\",\"value\":[\"12\"]},{\"name\":\"from\",\"value\":[\"555000" + id.charAt(2) + "\"]}]}}";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private OPVoicemailGreetingActivity clickOk() throws Exception {
        // first_set_pin selects the first-setup flow. The resolveActivity check makes sure the
        // manifest still maps this action to the activity.
        Intent intent = new Intent("com.android.dialer.action.GRETTING")
                .putExtra("first_set_pin", true).putExtra("phone_account_handle", account);
        assertEquals(OPVoicemailGreetingActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        OPVoicemailGreetingActivity activity = Robolectric.buildActivity(OPVoicemailGreetingActivity.class, intent).setup().get();
        activity.findViewById(R.id.ok).performClick();
        // The progress dialog stays up while the profile request is pending, so its dismissal
        // marks the point where the outcome can be checked.
        MessageStoreFixture.idleUntil(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    private boolean fullSyncRequested() {
        // Only a sync broadcast whose fullSync extra is true counts; a sync without it does not.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> VoicemailContract.ACTION_SYNC_VOICEMAIL.equals(i.getAction()) && i.getBooleanExtra("fullSync", false));
    }

    /** With two SIMs, OK's delta sync and the full sync of each SIM store each of the mailbox's voicemails once, with its audio. */
    @Test
    public void okAcceptsTheTermsAndSyncsWhenTheServerTakesTheProfile() throws Exception {
        profileCode = 200;
        // Two SIM accounts under the same component are registered and enabled, so a full sync
        // runs once for each.
        for (String id : new String[] {"sub1", "sub2"}) {
            PhoneAccountHandle sim = new PhoneAccountHandle(account.getComponentName(), id);
            context.getSystemService(TelecomManager.class).registerPhoneAccount(
                    PhoneAccount.builder(sim, id).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
            context.getSystemService(TelecomManager.class).enablePhoneAccount(sim, true);
            TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
            // Makes the telephony manager for this SIM handle the shadowed default one.
            shadowOf(telephony).setTelephonyManagerForHandle(sim, telephony);
            TranscriptLogger prefs = new VvmPreferences(context, sim);
            // key() scopes the auto-download setting to this SIM, which makes the sync fetch
            // audio; commit writes it synchronously before the screen starts.
            prefs.edit().editor.putBoolean(prefs.key("com.android.phone.settings.voicemail.autodownload"), true).commit();
        }
        Robolectric.setupContentProvider(VoicemailProvider.class, VoicemailContract.AUTHORITY);
        OPVoicemailGreetingActivity activity = clickOk();
        assertTrue(activity.isFinishing());
        assertEquals(1, new VvmPreferences(context, account).getInt("tos_accepted", 0));
        assertTrue(fullSyncRequested());
        // Three folder reads are expected: one delta sync plus one full sync for each of the two
        // SIMs, 1 + 2 = 3.
        MessageStoreFixture.idleUntil(() -> quotaRequests.get() == 3);
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Voicemails.CONTENT_URI, null, null, null, null)) {
            // Three syncs of the same two-voicemail mailbox still leave exactly two rows.
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                // has_content 1 on each row shows that its audio was downloaded.
                assertEquals(1, c.getInt(c.getColumnIndex("has_content")));
            }
        }
    }

    @Test
    public void refusedProfileLeavesTheTermsUnaccepted() throws Exception {
        // A 500 on the profile PUT: the screen stays open, the terms stay at 0 and no full sync is
        // broadcast.
        profileCode = 500;
        OPVoicemailGreetingActivity activity = clickOk();
        assertFalse(activity.isFinishing());
        assertEquals(0, new VvmPreferences(context, account).getInt("tos_accepted", 0));
        assertFalse(fullSyncRequested());
    }
}
