/*
 * Checks how PinChangerImpl changes the voicemail PIN over HTTP against a mock message store and
 * turns the server's answer into an integer result. Each call queues one response, calls
 * changePin(old, new) and checks the returned code, and where needed the recorded request.
 */
package voicemail.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlalor.vvm.MessageStoreFixture;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinChangerImplTest {
    private MockWebServer server;
    private PinChangerImpl pinChanger;

    @Before
    public void setUp() throws Exception {
        server = MessageStoreFixture.start();
        pinChanger = new PinChangerImpl(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void changePinPostsOldAndNewPinToTheMailboxProfile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        // A 200 answer gives result 0.
        assertEquals(0, pinChanger.changePin("1234", "8642"));
        RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/vvm/nms/v1/ums/tel%3A%2B15551234567/vvmserviceProfile", request.getPath());
        String body = request.getBody().readUtf8();
        // Both PINs go in the body as named attributes: the new PIN as PWD and the old PIN as
        // OLD_PWD.
        assertTrue(body, body.contains("{\"name\":\"PWD\",\"value\":[\"8642\"]}"));
        assertTrue(body, body.contains("{\"name\":\"OLD_PWD\",\"value\":[\"1234\"]}"));
        assertEquals("3gpp-gba", request.getHeader("User-Agent"));
    }

    @Test
    public void serverReasonsMapToResultCodes() {
        // A 403 is told apart by its reason-phrase header. "PIN in Use" maps to 6 and "PIN length
        // too Long" to 7, while a 500 with no reason maps to 11.
        server.enqueue(new MockResponse().setResponseCode(403).setHeader("reason-phrase", "PIN in Use"));
        assertEquals(6, pinChanger.changePin("1234", "1234"));
        server.enqueue(new MockResponse().setResponseCode(403).setHeader("reason-phrase", "PIN length too Long"));
        assertEquals(7, pinChanger.changePin("1234", "123456789012"));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(11, pinChanger.changePin("1234", "8642"));
    }

    /** With no GBA session on the device, a challenge can't be answered: the change fails. */
    @Test
    public void unansweredGbaChallengeFails() {
        server.enqueue(new MockResponse().setResponseCode(401)
                .setHeader("WWW-Authenticate", "Digest realm=\"3GPP-bootstrapping\", nonce=\"n1\", qop=\"auth\""));
        // The Digest challenge is not answered, and the result is the same code 11 that a 500
        // gives.
        assertEquals(11, pinChanger.changePin("1234", "8642"));
        // Only one request is made: no retry follows the challenge.
        assertEquals(1, server.getRequestCount());
    }
}
