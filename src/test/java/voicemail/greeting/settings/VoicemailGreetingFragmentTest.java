package voicemail.greeting.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;

import androidx.appcompat.app.AppCompatActivity;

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

import voicemail.greeting.preference.MasterRadioPreference;

/** The greeting list, hosted as its screen hosts it: an activity given the account. */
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class)
                .putExtra("phone_account_handle", new PhoneAccountHandle(new ComponentName("p", "c"), "sub1"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        VoicemailGreetingFragment fragment = new VoicemailGreetingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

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
