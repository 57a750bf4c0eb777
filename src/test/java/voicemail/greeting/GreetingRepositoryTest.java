/*
 * Checks, under Robolectric against a mock message store, how GreetingRepository keeps the local
 * greeting table in step with the server. Each test seeds the table through the content resolver
 * with insertLocal and queues canned HTTP responses in the order the repository asks for them. It
 * then checks both the recorded requests and the rows left behind. syncGreetings replaces the
 * local rows with the server's folder listing and downloads each payload. setActiveGreeting
 * changes the active flag locally only after the server has accepted the flag change.
 */
package voicemail.greeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telecom.PhoneAccountHandle;

import com.ixlalor.vvm.MessageStoreFixture;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voicemail.greeting.data.GreetingDatabaseHelper.GreetingContract;
import voicemail.greeting.model.GreetingActivation;
import voicemail.greeting.repository.GreetingRepository;

@RunWith(RobolectricTestRunner.class)
public class GreetingRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The handle id "sub1" matches the phone_account_id that insertLocal writes, so seeded rows
     * belong to this account.
     */
    private final PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("p", "c"), "sub1");
    private MockWebServer server;
    private GreetingRepository repository;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server whose queue is consumed in order, so responses must be
        // enqueued in the exact order of the repository's requests.
        server = MessageStoreFixture.start();
        repository = new GreetingRepository(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Seeds one greeting row whose label copies the object id and whose file path points nowhere,
     * so only the id and the active flag matter to the tests.
     */
    private void insertLocal(String objectId, int active) {
        ContentValues values = new ContentValues();
        values.put("label", objectId);
        values.put("objectId", objectId);
        values.put("phone_account_id", "sub1");
        values.put("isActive", active);
        values.put("filePath", "/nonexistent");
        context.getContentResolver().insert(GreetingContract.CONTENT_URI, values);
    }

    /**
     * Builds a sorted, semicolon-terminated list of active ids; for example, one active row
     * "kept:1" gives "kept:1;". One string comparison then checks both which rows are active and
     * how many there are.
     */
    private String activeIds() {
        StringBuilder ids = new StringBuilder();
        try (Cursor c = context.getContentResolver().query(GreetingContract.CONTENT_URI, null,
                "isActive=1", null, "objectId")) {
            while (c.moveToNext()) {
                ids.append(c.getString(c.getColumnIndex("objectId"))).append(';');
            }
        }
        return ids.toString();
    }

    @Test
    public void syncReplacesLocalGreetingsWithTheServerFolder() throws Exception {
        // This inactive local row is not listed by the server, so after the sync only the server's
        // greeting may remain.
        insertLocal("gone:old", 0);
        String root = server.url("/").toString();
        // The first response answers the folder search with one greeting that carries the
        // greeting-on flag, a Subject and a Content-Duration of 7; the second response answers the
        // payload download.
        server.enqueue(new MockResponse().setBody("{\"objectList\":{\"object\":[{"
                + "\"resourceURL\":\"" + root + "objects/greeting%3Ag1\","
                + "\"payloadURL\":\"" + root + "oemclient/mStoreRelay?path=%2Fg1\","
                + "\"flags\":{\"flag\":[\"$CNS-Greeting-On\"]},\"payloadPart\":[],"
                + "\"attributes\":{\"attribute\":[{\"name\":\"Subject\",\"value\":[\"Work\"]},"
                + "{\"name\":\"Content-Duration\",\"value\":[\"7\"]}]}}]}}"));
        // The payload arrives base64-encoded, and the stored file must hold the decoded bytes.
        server.enqueue(new MockResponse().setHeader("Content-Type", "audio/amr")
                .setBody(Base64.getEncoder().encodeToString("#!AMR audio".getBytes())));

        assertTrue(repository.syncGreetings(account));

        RecordedRequest search = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/vvm/nms/v1/ums/tel%3A%2B15551234567/objects/operations/search", search.getPath());
        assertTrue(search.getBody().readUtf8().contains("/folders/c1a7c823-fdd1-4857-8d44-b315444d2a83"));
        assertEquals("/oemclient/mStoreRelay?path=%2Fg1", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath());
        try (Cursor c = context.getContentResolver().query(GreetingContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The object id is the percent-decoded last segment of resourceURL: greeting%3Ag1
            // becomes greeting:g1.
            assertEquals("greeting:g1", c.getString(c.getColumnIndex("objectId")));
            assertEquals("Work", c.getString(c.getColumnIndex("label")));
            // Content-Duration lands in the during column, and the greeting-on flag becomes
            // isActive 1.
            assertEquals(7, c.getLong(c.getColumnIndex("during")));
            assertEquals(1, c.getInt(c.getColumnIndex("isActive")));
            assertArrayEquals("#!AMR audio".getBytes(),
                    Files.readAllBytes(Paths.get(c.getString(c.getColumnIndex("filePath")))));
        }
    }

    @Test
    public void searchFailureKeepsLocalGreetings() {
        insertLocal("kept:1", 1);
        // A failed search must leave the table as it was rather than empty it.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(repository.syncGreetings(account));
        assertEquals("kept:1;", activeIds());
    }

    @Test
    public void activationMovesTheGreetingFlagOnlyWhenTheServerAccepts() throws Exception {
        insertLocal("a:1", 1);
        insertLocal("b:2", 0);
        // The server refuses the first flag request, so nothing changes locally and a:1 stays
        // active.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(repository.setActiveGreeting(new GreetingActivation("b:2", "a:1", account)));
        assertEquals("a:1;", activeIds());

        // Two accepted responses: one turns the new greeting on, and one removes the flag from the
        // old greeting.
        server.enqueue(new MockResponse().setResponseCode(201));
        server.enqueue(new MockResponse().setResponseCode(201));
        assertTrue(repository.setActiveGreeting(new GreetingActivation("b:2", "a:1", account)));
        assertEquals("b:2;", activeIds());
        // The first recorded request is the refused one from the earlier attempt, so it is
        // skipped.
        server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        // Turning b:2 on comes before the DELETE on the old greeting; the ':' and '$' in the path
        // are percent-encoded.
        RecordedRequest on = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("PUT", on.getMethod());
        assertTrue(on.getPath(), on.getPath().endsWith("/objects/b%3A2/flags/%24CNS-Greeting-On"));
        assertEquals("DELETE", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getMethod());
    }
}
