package com.android.dialer.voicemail.settings.gretting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccountHandle;

import app.core.voicemail.impl.VvmPreferences;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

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
    private final PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sub1");
    private MockWebServer server;
    private int profileCode;

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("PUT".equals(request.getMethod()) && request.getPath().endsWith("/vvmserviceProfile")) {
                    return new MockResponse().setResponseCode(profileCode).setBody("{}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private OPVoicemailGreetingActivity clickOk() throws Exception {
        Intent intent = new Intent("com.android.dialer.action.GRETTING")
                .putExtra("first_set_pin", true).putExtra("phone_account_handle", account);
        assertEquals(OPVoicemailGreetingActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        OPVoicemailGreetingActivity activity = Robolectric.buildActivity(OPVoicemailGreetingActivity.class, intent).setup().get();
        activity.findViewById(R.id.ok).performClick();
        MessageStoreFixture.idleUntil(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    private boolean fullSyncRequested() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> VoicemailContract.ACTION_SYNC_VOICEMAIL.equals(i.getAction()) && i.getBooleanExtra("fullSync", false));
    }

    @Test
    public void okAcceptsTheTermsAndSyncsWhenTheServerTakesTheProfile() throws Exception {
        profileCode = 200;
        OPVoicemailGreetingActivity activity = clickOk();
        assertTrue(activity.isFinishing());
        assertEquals(1, new VvmPreferences(context, account).getInt("tos_accepted", 0));
        assertTrue(fullSyncRequested());
    }

    @Test
    public void refusedProfileLeavesTheTermsUnaccepted() throws Exception {
        profileCode = 500;
        OPVoicemailGreetingActivity activity = clickOk();
        assertFalse(activity.isFinishing());
        assertEquals(0, new VvmPreferences(context, account).getInt("tos_accepted", 0));
        assertFalse(fullSyncRequested());
    }
}
