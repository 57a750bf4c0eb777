/*
 * Drives the in-call stack end to end under Robolectric. Each test binds the in-call service
 * through its binder, hands it calls, and feeds fake gyroscope, gravity and proximity readings to
 * the registered listeners. It then checks the requests sent back through the adapter, the ringer
 * volume, the posted notifications, or the spoken text. setUp registers the sensors and resets
 * shared singletons, and tearDown removes every call and tears down the manager and presenter, so
 * no state carries into the next test.
 */
package a.c.f.incall;

import static app.dialer.incall.InCallServiceImplTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.telecom.CallAudioState;

import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.incall.tts.GoogleTts;
import app.incall.tts.TtsFactory;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.ixlalor.dialer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Calls that Telecom hands the in-call service reach the in-call manager's gesture jobs. */
@RunWith(RobolectricTestRunner.class)
public class InCallManagerTest {

    /**
     * Adapter calls recorded as text, such as "answer tc1" or "route 1", in arrival order, so
     * tests can compare the whole list.
     */
    final List<String> requests = new ArrayList<>();
    Context context;
    /**
     * Shadow of the platform sensor manager, used to add sensors and to push readings to their
     * listeners.
     */
    ShadowSensorManager sensors;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensors = shadowOf(context.getSystemService(SensorManager.class));
        // Fake sensors for the three types the tests feed; getDefaultSensor in send finds them by
        // type.
        for (int type : new int[] {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_PROXIMITY}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        // A fresh manager, made by the service's start, finds this test's sensors.
        InCallManager.instance = null;
        // Each test starts with audio on the earpiece, the only supported route, because the route
        // state lives in a static instance that outlives a single test.
        AudioRouteType.instance.onCallAudioStateChanged(new CallAudioState(false,
                CallAudioState.ROUTE_EARPIECE, CallAudioState.ROUTE_EARPIECE));
    }

    @After
    public void tearDown() {
        // Iterates over a copy, as each removal may change the manager's call list.
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        // Both singletons are torn down, then the manager instance is cleared so the next test
        // builds its own.
        InCallManager.getInstance().tearDown();
        InCallPresenter.getInstance().tearDown();
        InCallManager.instance = null;
    }

    IInCallService bind() throws Exception {
        // Creates and starts the service as the system would, then binds with the in-call action
        // to get its binder.
        InCallServiceImpl service = Robolectric.setupService(InCallServiceImpl.class);
        IInCallService binder = IInCallService.Stub.asInterface(
                service.onBind(new Intent("android.telecom.InCallService")));
        // Stands in for Telecom's side with an adapter that records only answer and route
        // requests; every other adapter call does nothing.
        binder.setInCallAdapter(new IInCallAdapter.Default() {
            @Override
            public void answerCall(String callId, int videoState) {
                requests.add("answer " + callId);
            }

            @Override
            public void setAudioRoute(int route, String bluetoothAddress) {
                requests.add("route " + route);
            }
        });
        return binder;
    }

    /**
     * Runs everything queued on the main looper, so work the service posted has finished before
     * the test asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers one reading of the given type with a timestamp in nanoseconds, then drains the main
     * looper so the reactions to it have run.
     */
    void send(int type, long timestamp, float... values) {
        Sensor sensor = context.getSystemService(SensorManager.class).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
                .setTimestamp(timestamp).build(), sensor);
        idle();
    }

    @Test
    public void bringingTheRingingPhoneToTheEarAnswersIt() throws Exception {
        // Turns on the global setting whose effect the test then sees as answerOnGesture being
        // armed.
        Settings.Global.putInt(context.getContentResolver(), "opguest_answer_call", 1);
        IInCallService binder = bind();
        // Hands the service a ringing call with id tc1; the answer request later carries this id.
        binder.addCall(call("tc1", Call.STATE_RINGING, "5551234"));
        shadowOf(Looper.getMainLooper()).idle();
        // The ringing call armed gesture answering and registered the route controller to receive
        // sensor readings.
        assertTrue(InCallManager.getInstance().answerOnGesture);
        assertTrue(sensors.hasListener(InCallManager.getInstance().routeController));

        // Tilted 57 degrees, held upright, then the ear covers the proximity sensor.
        send(Sensor.TYPE_GYROSCOPE, 1L, 0f, 0f, 0f);
        // A rate of 1 rad/s about x, held for the 1,000,000,000 ns between the two readings,
        // integrates to 1 rad, about 57.3 degrees.
        send(Sensor.TYPE_GYROSCOPE, 1_000_000_001L, 1f, 0f, 0f);
        // Gravity of 9 on y and 0.5 on z totals about 9.01, nearly all of it along the phone's
        // long axis.
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 9f, 0.5f);
        // A far reading comes first, and the next assertion shows that nothing was answered yet,
        // so the answer comes from the far-to-near change.
        send(Sensor.TYPE_PROXIMITY, 0L, 5f);
        assertEquals(List.of(), requests);
        // A proximity reading of 0 is near, which completes the gesture.
        send(Sensor.TYPE_PROXIMITY, 0L, 0f);

        assertEquals(List.of("answer tc1"), requests);
        // Answering clears the flag that armed the gesture.
        assertFalse(InCallManager.getInstance().answerOnGesture);
    }

    @Test
    public void raisingTheDialingPhoneToTheEarMovesAudioToTheEarpiece() throws Exception {
        IInCallService binder = bind();
        // Audio starts on Bluetooth with the earpiece also available, so there is a route to
        // switch to.
        binder.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_BLUETOOTH,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_BLUETOOTH));
        binder.addCall(call("tc1", Call.STATE_DIALING, "5551234"));
        idle();

        send(Sensor.TYPE_GYROSCOPE, 1L, 0f, 0f, 0f);
        send(Sensor.TYPE_GYROSCOPE, 1_000_000_001L, 1f, 0f, 0f);
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 9f, 0.5f);
        send(Sensor.TYPE_PROXIMITY, 0L, 5f);
        send(Sensor.TYPE_PROXIMITY, 0L, 0f);
        // Route 1 is CallAudioState.ROUTE_EARPIECE, so the gesture asked Telecom for the earpiece.
        assertEquals(List.of("route 1"), requests);

        // Telecom moves the audio; when the call ends, a one-time notification tells of the gesture.
        binder.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_BLUETOOTH));
        // The notification is looked up by tag notifyAudioRoute and id 1000 and checked only by
        // its title.
        binder.updateCall(call("tc1", Call.STATE_DISCONNECTED, "5551234"));
        idle();
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        assertEquals(context.getString(R.string.op_audio_route_notification_title),
                notifications.getNotification("notifyAudioRoute", 1000).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void turningTheRingingPhoneFaceDownSilencesIt() throws Exception {
        // Turns on the system setting whose effect the test checks as silentMode being armed.
        Settings.System.putInt(context.getContentResolver(), "oem_acc_sensor_rotate_silent", 1);
        IInCallService binder = bind();
        binder.addCall(call("tc1", Call.STATE_RINGING, "5551234"));
        idle();
        assertTrue(InCallManager.getInstance().silentMode);

        // Gravity of +9.8 on z means lying face up; -9.8 means face down.
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 0f, 9.8f);
        // Face down for less than 200 ms since it last lay face up does not count.
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 0f, -9.8f);
        assertTrue(InCallManager.getInstance().silentMode);
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 0f, 9.8f);
        // Advances the test clock by 300 ms, more than the 200 ms limit, before the phone turns
        // face down again.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300);
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 0f, -9.8f);

        // Silencing the ringer clears silentMode.
        assertFalse(InCallManager.getInstance().silentMode);
    }

    @Test
    public void pickingUpLowersTheRingerAndSaysSoOnceAfterTheCall() throws Exception {
        AudioManager audio = context.getSystemService(AudioManager.class);
        // The ring volume starts at 6, so the later drop to 3 shows it was halved.
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        IInCallService binder = bind();
        binder.addCall(call("tc1", Call.STATE_RINGING, "5551234"));
        idle();

        // Lying face up, then lifted towards the user.
        send(Sensor.TYPE_GRAVITY, 0L, 0.5f, 0f, 9.8f);
        // Tilting toward the user: y rises to 5 and z falls to 8, about 9.45 in all, while x stays
        // at 0.5.
        send(Sensor.TYPE_GRAVITY, 0L, 0.5f, 5f, 8f);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));

        binder.updateCall(call("tc1", Call.STATE_DISCONNECTED, "5551234"));
        idle();
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // Looked up by tag notifyRinger and id 1001.
        Notification notification = notifications.getNotification("notifyRinger", 1001);
        assertEquals(context.getString(R.string.ringer_volume_decrease_notification),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // The global flag set to 1 is what marks the once-only ringer notification as already
        // shown.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "op_gesture_ringer_notification"));
    }

    @Test
    public void ringingCallIsAnnouncedOverTheHeadset() throws Exception {
        // Enables caller announcement and plugs in a wired headset, the two conditions this test
        // sets up.
        Settings.System.putInt(context.getContentResolver(), "oem_call_information_broadcast", 1);
        context.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        // A fresh speech engine for this test.
        TtsFactory.instance = null;
        GoogleTts.instance = null;
        IInCallService binder = bind();
        binder.addCall(call("tc1", Call.STATE_RINGING, "5551234"));
        idle();
        // The last engine Robolectric recorded is the one the service created. The test completes
        // its setup by reporting SUCCESS to the listener the service registered.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Lets 1.5 seconds of main-looper time pass, so delayed speech work gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The number is spelled digit by digit (the contact lookup, when it is back in time, puts
        // the number's label, here none, in front).
        assertEquals(context.getString(R.string.op_tts_play_call_from, "5 5 5 1 2 3 4 "),
                shadowOf(engine).getLastSpokenText().replaceAll("\\s+", " "));
    }
}
