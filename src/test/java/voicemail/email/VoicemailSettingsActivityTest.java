/*
 * Tests the voicemail settings screens against the fixture's mock store. setUp starts the fixture
 * and grants the write-settings app op. openTranscription queues a profile, opens the settings
 * activity on its transcription fragment, and waits for the profile GET and for the progress
 * dialog to close. The tests then check how the profile's class of service shapes the screen and
 * that a refused switch update is rolled back. They also check that without the grant no change is
 * made or sent, and that only a valid email address is posted and stored. Every test gets a fresh
 * server, so request counts start at zero.
 */
package voicemail.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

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

@RunWith(RobolectricTestRunner.class)
public class VoicemailSettingsActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        // The screens write settings: the app holds WRITE_SETTINGS (op 23).
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Allowed here for every test; the no-grant test switches the same op to errored after
        // opening.
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class))
                .setMode(23, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String profile(String cos) {
        // The profile has three attributes: a class-of-service name, SMS direct link set to
        // "true", and two email addresses, the second one empty.
        return "{\"vvmserviceProfile\":{\"attributes\":{\"attribute\":["
                + "{\"name\":\"COSName\",\"value\":[\"" + cos + "\"]},"
                + "{\"name\":\"SMSDirectLink\",\"value\":[\"true\"]},"
                + "{\"name\":\"EmailAddress\",\"value\":[\"a@example.com\",\"\"]}]}}}";
    }

    private VoicemailTranscriptionFragment openTranscription(String cos) throws Exception {
        // Queued before the activity is built, because opening the screen fetches the profile.
        server.enqueue(new MockResponse().setBody(profile(cos)));
        VoicemailSettingsActivity activity = Robolectric.buildActivity(VoicemailSettingsActivity.class).setup().get();
        VoicemailTranscriptionFragment fragment = (VoicemailTranscriptionFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.voicemail_settings_container);
        assertEquals("GET", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getMethod());
        // A closed progress dialog signals that the profile response has been handled.
        MessageStoreFixture.idleUntil(() -> !fragment.progressDialog.isShowing());
        return fragment;
    }

    @Test
    public void transcriptionScreenShowsTheMailboxProfile() throws Exception {
        VoicemailTranscriptionFragment fragment = openTranscription("premium");
        assertTrue(fragment.transcriptionSwitch.isChecked());
        assertTrue(fragment.sendAsSmsSwitch.isChecked());
        assertEquals("[a@example.com, ]", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("voicemail_email_address", null));
        assertEquals(View.GONE, fragment.getActivity().findViewById(R.id.no_transcription_hint).getVisibility());
    }

    @Test
    public void planWithoutTranscriptionLocksItAndHidesTheOptions() throws Exception {
        // The "basic" profile makes the screen disable the switch, drop the advanced category and
        // show the hint.
        VoicemailTranscriptionFragment fragment = openTranscription("basic");
        assertFalse(fragment.transcriptionSwitch.isEnabled());
        assertNull(fragment.findPreference("advanced_category"));
        assertEquals(View.VISIBLE, fragment.getActivity().findViewById(R.id.no_transcription_hint).getVisibility());
    }

    @Test
    public void refusedSwitchChangeIsUndone() throws Exception {
        VoicemailTranscriptionFragment fragment = openTranscription("premium");
        // This 500 answers the update the click is about to send.
        server.enqueue(new MockResponse().setResponseCode(500));
        SwitchPreference sms = fragment.sendAsSmsSwitch;
        sms.performClick();
        // The switch flips off at once, before the server answers.
        assertFalse(sms.isChecked());
        RecordedRequest update = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("PUT", update.getMethod());
        // The PUT carries SMS direct link set to "false", the new switch state.
        assertTrue(update.getBody().readUtf8().contains("{\"name\":\"SMSDirectLink\",\"value\":[\"false\"]}"));
        // Once the 500 is handled, the switch is expected back on.
        MessageStoreFixture.idleUntil(sms::isChecked);
        assertTrue(sms.isChecked());
    }

    /** Without the grant to write settings a switch is left as it was and nothing is sent. */
    @Test
    public void withoutTheWriteGrantASwitchStaysAsItWas() throws Exception {
        VoicemailTranscriptionFragment fragment = openTranscription("premium");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Switches op 23 to errored only after opening, so the profile GET still happened.
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class))
                .setMode(23, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        fragment.sendAsSmsSwitch.performClick();
        assertTrue(fragment.sendAsSmsSwitch.isChecked());
        // The single request is the GET from opening; the click sent nothing.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void emailAddressIsSentAndKeptOnlyWhenValid() throws Exception {
        // As the transcription screen stores them after reading the profile.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("voicemail_email_address", "[a@example.com, ]").commit();
        // Must resolve to the settings activity within the app, which then shows the email
        // fragment in the shared container.
        Intent intent = new Intent("com.android.dialer.action.EMAIL_ADDRESS_SETTING")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(VoicemailSettingsActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        VoicemailSettingsActivity activity = Robolectric.buildActivity(VoicemailSettingsActivity.class, intent).setup().get();
        EmailAddressSettingsFragment fragment = (EmailAddressSettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.voicemail_settings_container);
        EditTextPreference first = fragment.addressOnePref;

        // An invalid address makes the change listener return false, so the value isn't kept and
        // no request goes out.
        assertFalse(first.callChangeListener("not an address"));
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(200));
        // A valid address is accepted and posted, with the empty second address sent along.
        assertTrue(first.callChangeListener("b@example.com"));
        RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("{\"name\":\"EmailAddress\",\"value\":[\"b@example.com\",\"\"]}"));
        // The summary only changes after the POST response is handled.
        MessageStoreFixture.idleUntil(() -> "b@example.com".equals(String.valueOf(first.getSummary())));
        assertEquals("[b@example.com, ]", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("voicemail_email_address", null));
    }
}
