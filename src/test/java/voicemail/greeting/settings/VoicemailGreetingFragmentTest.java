/*
 * Drives the voicemail greeting screen end to end under Robolectric against a mock message store,
 * from the voicemail settings through the greeting list to the play screen's rename dialog. One
 * dispatcher answers every request by path and records each as method, path and body, so tests can
 * check afterwards what reached the server. Two counters let it hand out fresh object ids for
 * uploads and refuse a set number of flag changes. openList opens the list the way a user would
 * and waits until both the sync and the quota lookup have landed. The tests then click through and
 * assert on rows, dialogs, toasts and the greeting table.
 */
package voicemail.greeting.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import app.dialog.EditTextDialog;

import com.android.dialer.oneplus.activity.OPVoicemailSettingsActivity;
import com.android.dialer.voicemail.settings.gretting.OPSoundPlayActivity;
import com.android.dialer.voicemail.settings.gretting.OPVoicemailGreetingActivity;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import voicemail.greeting.data.GreetingDatabaseHelper.GreetingContract;
import voicemail.greeting.preference.MasterRadioPreference;

/** The greeting list, opened from the voicemail settings, which hand it the account with visual voicemail. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailGreetingFragmentTest {
    private MockWebServer server;
    /**
     * The dispatcher thread fills this list while the test thread reads it, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Counts uploads, so the first new object is greeting:new1 and the second is greeting:new2.
     */
    private final AtomicInteger uploads = new AtomicInteger();
    /**
     * Holds how many upcoming flag requests to refuse; zero means every flag request is accepted.
     */
    private final AtomicInteger refusedFlags = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        String root = server.url("/").toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The body is cloned so that logging it does not consume the body the recorded
                // request keeps.
                requests.add(request.getMethod() + " " + path + " " + request.getBody().clone().readUtf8());
                if (path.contains("/flags/")) {
                    // getAndDecrement tests the old value. With the counter at 1, the next flag
                    // request gets 500 and the counter drops to 0; after that, every flag request
                    // gets 201.
                    return new MockResponse().setResponseCode(refusedFlags.getAndDecrement() > 0 ? 500 : 201);
                }
                // An upload answers 201 with a resourceURL naming a new object id taken from the
                // upload counter.
                if (path.endsWith("/objects")) {
                    return new MockResponse().setResponseCode(201).setBody("{\"reference\":{\"resourceURL\":\""
                            + root + "objects/greeting%3Anew" + uploads.incrementAndGet() + "\"}}");
                }
                // Fetches of an uploaded object return it with only a Seen flag and no attributes.
                if (path.contains("/objects/greeting:new")) {
                    return new MockResponse().setBody("{\"object\":{\"flags\":{\"flag\":[\"\\\\Seen\"]},\"payloadPart\":[],"
                            + "\"attributes\":{\"attribute\":[]}}}");
                }
                // A bulk delete always reports success for a single item.
                if (path.endsWith("/bulkDelete")) {
                    return new MockResponse().setBody("{\"bulkResponseList\":{\"response\":[{\"code\":200}]}}");
                }
                // The folder search lists one active greeting, g1, whose Subject keeps its .amr
                // extension.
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
                // The folder's attributes give a normal greeting quota of 3, which openList waits
                // for.
                if (path.contains("/folders/")) {
                    return new MockResponse().setBody("{\"folder\":{\"attributes\":{\"attribute\":["
                            + "{\"name\":\"NormalGreetingQuota\",\"value\":[\"3\"]}]}}}");
                }
                // Any other request is unexpected and gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Kept so a test can pause, stop and destroy the greeting screen that openList built.
     */
    private ActivityController<OPVoicemailGreetingActivity> greetingScreen;

    private VoicemailGreetingFragment openList() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The account is registered and enabled as a call provider, with a TelephonyManager mapped
        // to it, so the settings screen has an account to hand on.
        PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("p", "c"), "sub1");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(
                PhoneAccount.builder(account, "SIM").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        app.getSystemService(TelecomManager.class).enablePhoneAccount(account, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForHandle(account, telephony);
        OPVoicemailSettingsActivity settings = Robolectric.setupActivity(OPVoicemailSettingsActivity.class);
        // Lets the settings fragment attach before its greeting preference is looked up and
        // clicked.
        ShadowLooper.idleMainLooper();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content))
                .findPreference("voicemail_greeting").performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The settings screen must pass the account in the phone_account_handle extra.
        assertEquals(account, intent.getParcelableExtra("phone_account_handle"));
        greetingScreen = Robolectric.buildActivity(OPVoicemailGreetingActivity.class, intent).setup();
        OPVoicemailGreetingActivity activity = greetingScreen.get();
        VoicemailGreetingFragment fragment = (VoicemailGreetingFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.contentGreeting);
        // Sync and quota lookup finish asynchronously; the list is ready once the single server
        // greeting shows and the quota of 3 has arrived.
        MessageStoreFixture.idleUntil(() -> fragment.greetingPreferences.size() == 1 && fragment.maxGreetingCount == 3);
        return fragment;
    }

    @Test
    public void listShowsTheServerGreetingsAfterSync() throws Exception {
        VoicemailGreetingFragment fragment = openList();
        assertEquals(1, fragment.greetingPreferences.size());
        MasterRadioPreference row = fragment.greetingPreferences.get(0);
        // The title drops the extension from the Subject "Work.amr".
        assertEquals("Work", String.valueOf(row.getTitle()));
        assertEquals("greeting:g1", row.getKey());
        // The row is checked because the server flagged g1 greeting-on, so the default greeting
        // row is not checked.
        assertTrue(row.checked);
        assertFalse(fragment.defaultGreetingPreference.isChecked());
        // The row's intent, with action edit, is what opens the play screen.
        assertEquals("edit", row.getIntent().getAction());
        assertEquals(3, fragment.maxGreetingCount);
    }

    /** Leaving the screen while a greeting is being switched off takes the progress dialog with it. */
    @Test
    public void leavingTheListWhileItWaitsForTheServerClosesItsDialog() throws Exception {
        VoicemailGreetingFragment fragment = openList();
        // Selecting the default greeting means switching g1 off, which waits on the server behind
        // a progress dialog held by the fragment's handler.
        fragment.defaultGreetingPreference.performClick();
        android.app.ProgressDialog dialog = fragment.handler.progressDialog;
        assertTrue(dialog.isShowing());
        // Taking the activity through pause, stop and destroy must dismiss that dialog.
        greetingScreen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    /**
     * A tap on a row's name opens the play screen, whose rename uploads the greeting anew and drops the old one; the
     * active state goes with it. When the store refuses the new object's flag, the old one stays the active one.
     */
    @Test
    public void renamingTheActiveGreetingKeepsItActive() throws Exception {
        VoicemailGreetingFragment fragment = openList();
        OPSoundPlayActivity play = Robolectric.buildActivity(OPSoundPlayActivity.class,
                fragment.greetingPreferences.get(0).getIntent()).setup().get();
        // Clicking the name shows the dialog fragment tagged "rename"; the looper must idle before
        // that fragment can be found.
        play.findViewById(R.id.greeting_name).performClick();
        ShadowLooper.idleMainLooper();
        EditTextDialog dialog = (EditTextDialog) ((DialogFragment) play.getSupportFragmentManager().findFragmentByTag("rename")).getDialog();
        // The dialog starts from the full Subject, extension included.
        assertEquals("Work.amr", dialog.getEditText().getText().toString());
        dialog.getEditText().setText("Bye");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename is done when the success toast shows and the list's single row is the
        // uploaded object greeting:new1.
        MessageStoreFixture.idleUntil(() -> "Greeting renamed".equals(ShadowToast.getTextOfLatestToast())
                && fragment.greetingPreferences.size() == 1 && "greeting:new1".equals(fragment.greetingPreferences.get(0).getKey()));

        // The log puts a space after the path, so "/objects " matches only the upload POST, whose
        // body carries the new name.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST") && r.contains("/objects ") && r.contains("filename=Bye")));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("PUT") && r.contains("/objects/greeting%3Anew1/flags/%24CNS-Greeting-On")));
        MasterRadioPreference row = fragment.greetingPreferences.get(0);
        assertEquals("greeting:new1", row.getKey());
        assertEquals("Bye", String.valueOf(row.getTitle()));
        assertTrue(row.checked);

        // Refuses exactly the next flag request, which will be the one that switches the second
        // upload on.
        refusedFlags.set(1);
        play.findViewById(R.id.greeting_name).performClick();
        ShadowLooper.idleMainLooper();
        dialog = (EditTextDialog) ((DialogFragment) play.getSupportFragmentManager().findFragmentByTag("rename")).getDialog();
        dialog.getEditText().setText("Hi");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MessageStoreFixture.idleUntil(() -> "Greeting could not be renamed".equals(ShadowToast.getTextOfLatestToast())
                && fragment.greetingPreferences.size() == 1);

        // The second upload, greeting:new2, was made and its flag request was sent, but the server
        // refused it.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("PUT") && r.contains("/objects/greeting%3Anew2/flags/%24CNS-Greeting-On")));
        // Joins the keys of all checked rows, so exactly greeting:new1 must be checked.
        assertEquals("greeting:new1", fragment.greetingPreferences.stream().filter(p -> p.checked).map(p -> p.getKey())
                .reduce((a, b) -> a + "," + b).orElse(""));
        try (Cursor active = RuntimeEnvironment.getApplication().getContentResolver().query(GreetingContract.CONTENT_URI,
                new String[]{"objectId"}, "isActive=1", null, null)) {
            assertEquals(1, active.getCount());
            active.moveToFirst();
            assertEquals("greeting:new1", active.getString(0));
        }
        // Exactly two bulk deletes reached the server across both renames.
        assertEquals(2, requests.stream().filter(r -> r.contains("/bulkDelete")).count());
        // No later toast replaced the failure message.
        assertEquals("Greeting could not be renamed", ShadowToast.getTextOfLatestToast());
    }
}
