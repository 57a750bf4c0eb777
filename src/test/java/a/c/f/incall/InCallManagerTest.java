package a.c.f.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;

import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowSensorManager;

/** Calls that Telecom hands the in-call service reach the in-call manager's gesture jobs. */
@RunWith(RobolectricTestRunner.class)
public class InCallManagerTest {

    static ParcelableCall call(String id, int state, String number) {
        return new ParcelableCall.ParcelableCallBuilder()
                .setId(id)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setCallerDisplayNamePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setCannedSmsResponses(Collections.emptyList())
                .setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList())
                .setExtras(new Bundle())
                .setIntentExtras(new Bundle())
                .setCreationTimeMillis(1000L)
                .createParcelableCall();
    }

    final List<String> requests = new ArrayList<>();
    Context context;
    ShadowSensorManager sensors;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensors = shadowOf(context.getSystemService(SensorManager.class));
        for (int type : new int[] {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_PROXIMITY}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        // A fresh manager, made by the service's start, finds this test's sensors.
        InCallManager.instance = null;
    }

    @After
    public void tearDown() {
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        InCallManager.getInstance().tearDown();
        InCallPresenter.getInstance().tearDown();
        InCallManager.instance = null;
    }

    IInCallService bind() throws Exception {
        InCallServiceImpl service = Robolectric.setupService(InCallServiceImpl.class);
        IInCallService binder = IInCallService.Stub.asInterface(
                service.onBind(new Intent("android.telecom.InCallService")));
        binder.setInCallAdapter(new IInCallAdapter.Default() {
            @Override
            public void answerCall(String callId, int videoState) {
                requests.add("answer " + callId);
            }
        });
        return binder;
    }

    void send(int type, long timestamp, float... values) {
        Sensor sensor = context.getSystemService(SensorManager.class).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
                .setTimestamp(timestamp).build(), sensor);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bringingTheRingingPhoneToTheEarAnswersIt() throws Exception {
        Settings.Global.putInt(context.getContentResolver(), "opguest_answer_call", 1);
        IInCallService binder = bind();
        binder.addCall(call("tc1", Call.STATE_RINGING, "5551234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InCallManager.getInstance().answerOnGesture);
        assertTrue(sensors.hasListener(InCallManager.getInstance().routeController));

        // Tilted 57 degrees, held upright, then the ear covers the proximity sensor.
        send(Sensor.TYPE_GYROSCOPE, 1L, 0f, 0f, 0f);
        send(Sensor.TYPE_GYROSCOPE, 1_000_000_001L, 1f, 0f, 0f);
        send(Sensor.TYPE_GRAVITY, 0L, 0f, 9f, 0.5f);
        send(Sensor.TYPE_PROXIMITY, 0L, 5f);
        assertEquals(List.of(), requests);
        send(Sensor.TYPE_PROXIMITY, 0L, 0f);

        assertEquals(List.of("answer tc1"), requests);
        assertFalse(InCallManager.getInstance().answerOnGesture);
    }
}
