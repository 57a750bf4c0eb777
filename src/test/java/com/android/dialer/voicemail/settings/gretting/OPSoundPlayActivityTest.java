/*
 * Robolectric tests of the greeting playback screen, run against the mock message store from the
 * shared fixture. Each test writes a small fake AMR file into the app's cache directory and
 * launches the screen with an intent that carries the file path, a name, a length and a phone
 * account. The save test checks the two requests the screen makes: an upload of the file, then a
 * fetch of the object the upload created. It then checks the greeting row the screen stores. The
 * back test checks that a new recording can be dropped with no network traffic at all.
 */
package com.android.dialer.voicemail.settings.gretting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telecom.PhoneAccountHandle;

import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ActivityController;

import voicemail.greeting.data.GreetingDatabaseHelper.GreetingContract;

@RunWith(RobolectricTestRunner.class)
public class OPSoundPlayActivityTest {
    /**
     * The Robolectric application supplies the cache directory, the intents and the content
     * resolver that the greeting rows are read through.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private File recording;

    @Before
    public void setUp() throws Exception {
        // The fixture hands back a running MockWebServer; the assertions below show that the
        // screen's requests land on it, and tearDown shuts it down after each test.
        server = MessageStoreFixture.start();
        recording = new File(context.getCacheDir(), "record.amr");
        // The content is readable text so that the save test can look for its Base64 form in the
        // uploaded body.
        Files.write(recording.toPath(), "#!AMR new".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** As the recorder ("insert") or the greeting list ("edit") hands a recording over. */
    private ActivityController<OPSoundPlayActivity> start(String action) {
        // The extras are the file path, the name "Hello", a length of 4 and an account whose id
        // "sub1" later shows up in the stored greeting row.
        Intent intent = new Intent(context, OPSoundPlayActivity.class).setAction(action)
                .putExtra("filePath", recording.getPath()).putExtra("fileName", "Hello")
                .putExtra("recordLength", 4L)
                .putExtra("phone_account_handle", new PhoneAccountHandle(new ComponentName("p", "c"), "sub1"));
        // setup() drives the activity through create, start and resume, so its views exist and can
        // take clicks.
        return Robolectric.buildActivity(OPSoundPlayActivity.class, intent).setup();
    }

    @Test
    public void saveUploadsTheRecordingAndKeepsItAsAGreeting() throws Exception {
        String root = server.url("/").toString();
        // MockWebServer serves queued responses in order, so this 201 answers the upload. Its
        // resourceURL ends in "greeting%3Anew"; the escaped colon comes back decoded in the next
        // request's path and in the stored objectId "greeting:new".
        server.enqueue(new MockResponse().setResponseCode(201)
                .setBody("{\"reference\":{\"resourceURL\":\"" + root + "objects/greeting%3Anew\"}}"));
        // The second response answers the fetch of the new object: a Seen flag, a Subject of
        // "Hello" and no payload parts.
        server.enqueue(new MockResponse().setBody("{\"object\":{\"flags\":{\"flag\":[\"\\\\Seen\"]},"
                + "\"attributes\":{\"attribute\":[{\"name\":\"Subject\",\"value\":[\"Hello\"]}]},\"payloadPart\":[]}}"));
        OPSoundPlayActivity activity = start("insert").get();

        activity.findViewById(R.id.save_button).performClick();

        // With a timeout, takeRequest returns null if the screen never uploads, so the test fails
        // instead of hanging.
        RecordedRequest deposit = server.takeRequest(5, TimeUnit.SECONDS);
        // The mailbox address is percent-encoded in the path: "%3A" is ":" and "%2B" is "+".
        assertEquals("/vvm/nms/v1/ums/tel%3A%2B15551234567/objects", deposit.getPath());
        String body = deposit.getBody().readUtf8();
        // The body is multipart: the file is attached under the name given in the intent, and its
        // bytes are Base64-encoded in the part.
        assertTrue(body, body.contains("Content-Disposition: attachment; filename=Hello"));
        assertTrue(body, body.contains(Base64.getEncoder().encodeToString("#!AMR new".getBytes())));
        assertEquals("/vvm/nms/v1/ums/tel%3A%2B15551234567/objects/greeting:new",
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Saving ends asynchronously, so the test waits until the screen is finishing before it
        // reads the database.
        MessageStoreFixture.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // A null projection and null selection return every greeting row; exactly one must exist
        // after a single save.
        try (Cursor c = context.getContentResolver().query(GreetingContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("greeting:new", c.getString(c.getColumnIndex("objectId")));
            assertEquals("sub1", c.getString(c.getColumnIndex("phone_account_id")));
            File kept = new File(c.getString(c.getColumnIndex("filePath")));
            // The kept file is named "new", the part of the object id "greeting:new" after the
            // colon, and it must still exist on disk.
            assertEquals("new", kept.getName());
            assertTrue(kept.exists());
        }
    }

    @Test
    public void backOnANewRecordingOffersToDiscardIt() {
        OPSoundPlayActivity activity = start("insert").get();
        // On a new ("insert") recording, back shows a dialog fragment tagged "cancel" rather than
        // closing the screen.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The fragment transaction is committed only after the main looper has been idled, which
        // is why the lookup by tag follows the idle.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("cancel");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button's click runs on the main looper; once it has run, the file is
        // deleted, the screen finishes and the server has seen no request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(recording.exists());
        assertTrue(activity.isFinishing());
        assertEquals(0, server.getRequestCount());
    }
}
