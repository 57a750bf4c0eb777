/*
 * Checks voicemail account activation against a loopback message store. The fixture starts the
 * mock server, gives the device its number and points the carrier config at the server. setUp
 * registers and enables one phone account and marks the device provisioned. Each test queues
 * server answers first, then starts activation with a boot broadcast or a direct
 * sendActivationRequest call. Activation reports back through the voicemail status table, so each
 * test polls the main looper until the expected configuration state appears. The server field is
 * created fresh in setUp and shut down in tearDown.
 */
package com.android.voicemail.oneplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import app.core.dialer.storage.TranscriptLogger;
import app.core.voicemail.impl.VvmPreferences;
import com.ixlalor.vvm.MessageStoreFixture;
import stubs.provider.VoicemailProvider;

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

/** J1, J5: at boot each voicemail account is activated against the carrier's message store. */
@RunWith(RobolectricTestRunner.class)
public class OPActivationTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same handle is registered, enabled, linked to telephony and used for the per-account
     * preferences, so every read and write concerns one account.
     */
    private final PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sub1");
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Starting the fixture also sets the line number that later shows up, percent-encoded, in
        // the asserted request path.
        server = MessageStoreFixture.start();
        // Status rows are written to this provider, and configurationState reads them back from
        // it.
        Robolectric.setupContentProvider(VoicemailProvider.class, VoicemailContract.AUTHORITY);
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        telecom.registerPhoneAccount(PhoneAccount.builder(account, "SIM")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        telecom.enablePhoneAccount(account, true);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Maps the account to the default telephony manager, so a lookup for this account gets the
        // manager that carries the fixture's line number.
        shadowOf(telephony).setTelephonyManagerForHandle(account, telephony);
        // Marks the device provisioned for every test; the last test overrides it with 0 to take
        // the deferred branch.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
    }

    @After
    public void tearDown() throws Exception {
        // Each test gets its own server, so queued responses and request counts never carry over.
        server.shutdown();
    }

    /**
     * Returns null while no status row exists, which lets callers tell "not started" apart from
     * any real state.
     */
    private Integer configurationState() {
        try (Cursor c = context.getContentResolver().query(VoicemailContract.Status.CONTENT_URI, null, null, null, null)) {
            // Only the first row is read, which is enough because setUp registers a single
            // account.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("configuration_state")) : null;
        }
    }

    private void acceptTerms() {
        // Preferences are scoped to the account, so the key comes from prefs.key rather than the
        // bare name.
        TranscriptLogger prefs = new VvmPreferences(context, account);
        // Committed before activation is triggered so that activation sees the accepted terms.
        prefs.edit().editor.putInt(prefs.key("tos_accepted"), 1).commit();
    }

    @Test
    public void bootActivatesTheAccountWhenTheServerHandsOutItsProfile() throws Exception {
        acceptTerms();
        // A profile with an empty attribute list is enough for activation to reach the OK state.
        server.enqueue(new MockResponse().setBody("{\"vvmserviceProfile\":{\"attributes\":{\"attribute\":[]}}}"));

        // Activation runs off the main thread and posts its result, hence the polling below.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MessageStoreFixture.idleUntil(() -> Integer.valueOf(VoicemailContract.Status.CONFIGURATION_STATE_OK).equals(configurationState()));

        assertEquals(VoicemailContract.Status.CONFIGURATION_STATE_OK, configurationState().intValue());
        // The path carries the fixture number as "tel:+15551234567" percent-encoded: ':' becomes
        // %3A and '+' becomes %2B; takeRequest waits up to 5 seconds.
        assertEquals("/vvm/nms/v1/ums/tel%3A%2B15551234567/vvmserviceProfile",
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The empty default makes a missing flag fail the check instead of passing.
        assertEquals("true", new VvmPreferences(context, account).getString("is_vvm_server_enabled", ""));
    }

    @Test
    public void activationWaitsForTheTermsAndFailsWhenTheServerRefuses() throws Exception {
        // Runs before the terms are accepted, so activation must stop before contacting the
        // server.
        OPActivationTask.sendActivationRequest(context, account, null);
        MessageStoreFixture.idleUntil(() -> configurationState() != null);
        // Status CONFIGURING together with zero requests shows that activation paused on the
        // terms.
        assertEquals(VoicemailContract.Status.CONFIGURATION_STATE_CONFIGURING, configurationState().intValue());
        assertEquals(0, server.getRequestCount());

        acceptTerms();
        // Only one 500 is queued and the polling doesn't move the clock forward, so the state
        // settles on FAILED.
        server.enqueue(new MockResponse().setResponseCode(500));
        OPActivationTask.sendActivationRequest(context, account, null);
        MessageStoreFixture.idleUntil(() -> Integer.valueOf(VoicemailContract.Status.CONFIGURATION_STATE_FAILED).equals(configurationState()));
        assertEquals(VoicemailContract.Status.CONFIGURATION_STATE_FAILED, configurationState().intValue());
    }

    @Test
    public void activationIsRetriedAfterAServerError() throws Exception {
        acceptTerms();
        // Two answers queued in order: the first request gets the 500 and the second gets the
        // profile.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"vvmserviceProfile\":{\"attributes\":{\"attribute\":[]}}}"));
        OPActivationTask.sendActivationRequest(context, account, null);
        MessageStoreFixture.idleUntil(() -> {
            // Each poll advances the main looper clock by 5 seconds, letting a delayed retry run;
            // the count of 2 below proves the retry happened.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            return Integer.valueOf(VoicemailContract.Status.CONFIGURATION_STATE_OK).equals(configurationState());
        });
        assertEquals(VoicemailContract.Status.CONFIGURATION_STATE_OK, configurationState().intValue());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void activationOnAnUnprovisionedDeviceWaitsForProvisioning() throws Exception {
        // Overrides the provisioned flag that setUp set to 1.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        OPActivationTask.sendActivationRequest(context, account, null);
        // A single idle is enough because nothing is expected to happen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(configurationState());
        // With no status row written, the one pending job shows that activation was deferred to
        // the job scheduler.
        assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }
}
