package voicemail.greeting.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceFragmentCompat;

import com.android.dialer.oneplus.activity.OPVoicemailSettingsActivity;
import com.android.dialer.voicemail.settings.gretting.OPVoicemailGreetingActivity;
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
import org.robolectric.shadows.ShadowLooper;

import voicemail.greeting.preference.MasterRadioPreference;

/** The greeting list, opened from the voicemail settings, which hand it the account with visual voicemail. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailGreetingFragmentTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        String root = server.url("/").toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/objects/operations/search")) {
                    return new MockResponse().setBody("{\"objectList\":{\"object\":[{"
                            + "\"resourceURL\":\"" + root + "objects/greeting%3Ag1\","
                            + "\"payloadURL\":\"" + root + "oemclient/mStoreRelay?path=%2Fg1\","
                            + "\"flags\":{\"flag\":[\"$CNS-Greeting-On\"]},\"payloadPart\":[],"
                            + "\"attributes\":{\"attribute\":[{\"name\":\"Subject\",\"value\":[\"Work.amr\"]}]}}]}}");
                }
                if (path.contains("mStoreRelay")) {
                    return new MockResponse().setHeader("Content-Type", "audio/amr").setBody("IyFBTVI=");
                }
                if (path.contains("/folders/")) {
                    return new MockResponse().setBody("{\"folder\":{\"attributes\":{\"attribute\":["
                            + "{\"name\":\"NormalGreetingQuota\",\"value\":[\"3\"]}]}}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listShowsTheServerGreetingsAfterSync() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("p", "c"), "sub1");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(
                PhoneAccount.builder(account, "SIM").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        app.getSystemService(TelecomManager.class).enablePhoneAccount(account, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForHandle(account, telephony);
        OPVoicemailSettingsActivity settings = Robolectric.setupActivity(OPVoicemailSettingsActivity.class);
        ShadowLooper.idleMainLooper();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content))
                .findPreference("voicemail_greeting").performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(account, intent.getParcelableExtra("phone_account_handle"));
        OPVoicemailGreetingActivity activity = Robolectric.buildActivity(OPVoicemailGreetingActivity.class, intent).setup().get();
        VoicemailGreetingFragment fragment = (VoicemailGreetingFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.contentGreeting);

        MessageStoreFixture.idleUntil(() -> fragment.greetingPreferences.size() == 1 && fragment.maxGreetingCount == 3);
        assertEquals(1, fragment.greetingPreferences.size());
        MasterRadioPreference row = fragment.greetingPreferences.get(0);
        assertEquals("Work", String.valueOf(row.getTitle()));
        assertEquals("greeting:g1", row.getKey());
        assertTrue(row.checked);
        assertFalse(fragment.defaultGreetingPreference.isChecked());
        assertEquals("edit", row.getIntent().getAction());
        assertEquals(3, fragment.maxGreetingCount);
    }
}
