/*
 * Registers gyroscope, gravity and proximity listeners during a call and turns their readings into
 * three one-shot gestures: raising the phone to the ear, flipping it face down, and picking it up.
 * onInCallChanged registers sensors according to the InCallManager flags, reached by casting the
 * callback to GestureRouteListener, and clears the gesture flags. onSensorChanged runs on the
 * given handler and updates the shared gravity, angle and proximity fields. A detected gesture
 * posts a Runnable (RingerSilencer, RingerDecreaser or the inline answer-and-route task).
 * RingerSilencer, RingerDecreaser and the non-answer branch of the inline task end with
 * checkToUnregisterSensors, which releases the sensors no flag still needs.
 */
package a.c.f.incall;

import app.mdm.report.MdmUtils;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

public class InCallSensorListener implements SensorEventListener {

    // Proximity sensor
    public boolean proximityRegistered;
    /**
     * True when the last processed proximity reading was exactly 0.0; every other value counts as
     * far.
     */
    public boolean nearState;
    /**
     * Set once checkBringToEar posts its task; only onInCallChanged clears it, so the ear gesture
     * fires at most once per call change.
     */
    public boolean bringToEarTriggered;
    /**
     * Milliseconds from System.nanoTime of the last processed proximity reading. A gyro tilt
     * within 500 ms of it re-runs checkBringToEar; otherwise the gyro handler zeroes it.
     */
    public long lastProximityTime;
    /**
     * While true, a proximity reading only sets the baseline and is not treated as a gesture; it
     * starts true and resetProximity restores it.
     */
    public boolean proximityReset = true;

    // Gravity sensor
    public boolean gravityRegistered;
    /**
     * One-shot flag for the face-down flip; only onInCallChanged clears it.
     */
    public boolean horizontalFlipTriggered;
    /**
     * One-shot flag for the pick-up gesture; only onInCallChanged clears it.
     */
    public boolean takeUpTriggered;
    /**
     * Armed by every gravity event with Z above 0 (screen up). flipStartTime holds the time of the
     * latest such event, so the flip fires only once Z has stayed off the positive side for more
     * than 200 ms.
     */
    public boolean flipArmed;
    public long flipStartTime;
    /**
     * When set, the next near-flat gravity reading re-takes the Z baseline and restarts gyro
     * integration.
     */
    public boolean waitingForStill;
    public float gravityX;
    public float gravityY;
    public float gravityZ;
    /**
     * Z from the previous gravity event; 0 after resetGravity, which the still check treats as "no
     * previous reading".
     */
    public float lastGravityZ;
    /**
     * First X after a reset. Its being 0 is also the signal to take the baselines, so a first
     * reading whose X is exactly 0 gets the baselines re-taken on the next event.
     */
    public float initialGravityX;
    /**
     * Baselines that the pick-up checks compare against. They are set from the first reading and
     * moved by the still and tilt re-baselining steps.
     */
    public float previousGravityY;
    public float previousGravityZ;
    /**
     * Set when a partly tilted phone's Z rises without a pick-up; once Z passes 8, both baselines
     * move to that flat reading.
     */
    public boolean tiltDetected;
    // Gyroscope
    public boolean gyroRegistered;
    /**
     * Nanosecond event timestamp of the last gyro event; 0 makes the next event only seed it.
     */
    public long lastGyroTimestamp;
    /**
     * Integrated rotation in radians about the x axis (index 0) and z axis (index 2), summed from
     * zero since the last resetGyroscope.
     */
    public float[] gyroAngles = new float[3];
    public float angleX;
    public float angleZ;
    /**
     * elapsedRealtime milliseconds: [0] is when the gyro was registered, and [1] is when gyro
     * angles were last re-baselined. Both widen the z-angle window in isTiltBeyondThreshold for a
     * short time.
     */
    public long[] gyroTimestamps = new long[3];

    public final SensorManager sensorManager;
    public Sensor proximitySensor;
    public Sensor gravitySensor;
    public Sensor gyroSensor;
    public final InCallManager.InCallCallback callController;
    public final Handler handler;

    /**
     * Looks up the default sensors once; nothing is registered until onInCallChanged.
     */
    public InCallSensorListener(InCallManager.InCallCallback controller, Handler handler) {
        callController = controller;
        this.handler = handler;
        sensorManager = (SensorManager) InCallAppInitializer.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    /**
     * Gravity is registered whenever it is not already registered, while gyro and proximity are
     * registered only if answerOnGesture or routeAudioEnabled is set. The three gesture flags are
     * cleared on every call, so each gesture can fire again.
     */
    public void onInCallChanged(boolean isCallAdded) {
        if (!gyroRegistered && (((GestureRouteListener) this.callController).inCallManager.answerOnGesture
                || ((GestureRouteListener) this.callController).inCallManager.routeAudioEnabled)) {
            gyroRegistered = registerSensor(Sensor.TYPE_GYROSCOPE);
            // Both timestamps start at registration, so for the first 500 ms a z tilt over 15°
            // (with x over 20°) already counts.
            gyroTimestamps[0] = SystemClock.elapsedRealtime();
            gyroTimestamps[1] = gyroTimestamps[0];
            waitingForStill = isCallAdded;
        }
        if (!gravityRegistered) {
            gravityRegistered = registerSensor(Sensor.TYPE_GRAVITY);
        }
        if (!proximityRegistered && (((GestureRouteListener) this.callController).inCallManager.answerOnGesture
                || ((GestureRouteListener) this.callController).inCallManager.routeAudioEnabled)) {
            proximityRegistered = registerSensor(Sensor.TYPE_PROXIMITY);
        }
        bringToEarTriggered = false;
        horizontalFlipTriggered = false;
        takeUpTriggered = false;
    }

    /**
     * Gravity stays while any of four flags is set, because silentMode and ringerDecreased need
     * only the flip and pick-up gestures. Gyro and proximity stay only for answerOnGesture or
     * routeAudioEnabled. Each reset runs even if that sensor was already unregistered.
     */
    public final void checkToUnregisterSensors() {
        Logger.log("InCallSensor", "checkToUnregisterSensor");
        if (!(((GestureRouteListener) this.callController).inCallManager.answerOnGesture
                || ((GestureRouteListener) this.callController).inCallManager.routeAudioEnabled
                || ((GestureRouteListener) this.callController).inCallManager.silentMode
                || ((GestureRouteListener) this.callController).inCallManager.ringerDecreased)) {
            unregisterSensor(Sensor.TYPE_GRAVITY);
            resetGravity();
        }
        if (!(((GestureRouteListener) this.callController).inCallManager.answerOnGesture
                || ((GestureRouteListener) this.callController).inCallManager.routeAudioEnabled)) {
            unregisterSensor(Sensor.TYPE_GYROSCOPE);
            resetGyroscope();
        }
        if (!(((GestureRouteListener) this.callController).inCallManager.answerOnGesture
                || ((GestureRouteListener) this.callController).inCallManager.routeAudioEnabled)) {
            unregisterSensor(Sensor.TYPE_PROXIMITY);
            resetProximity();
        }
    }

    /**
     * Zeroing initialGravityX makes the next gravity event re-take every baseline. gravityX and
     * the gesture flags are left as they are.
     */
    public final void resetGravity() {
        Logger.log("InCallSensor", "Reset Gravity");
        gravityY = 0;
        gravityZ = 0;
        lastGravityZ = 0;
        initialGravityX = 0;
        previousGravityY = 0;
        previousGravityZ = 0;
        flipArmed = false;
        flipStartTime = 0;
        waitingForStill = false;
        tiltDetected = false;
    }

    /**
     * Zeroing lastGyroTimestamp makes the next gyro event only seed the timestamp, and the fresh
     * array restarts angle integration at 0°.
     */
    public final void resetGyroscope() {
        Logger.log("InCallSensor", "Reset Gyroscope");
        lastGyroTimestamp = 0;
        gyroAngles = new float[3];
        angleX = 0;
        angleZ = 0;
    }

    public final void resetProximity() {
        Logger.log("InCallSensor", "Reset Proximity");
        nearState = false;
        proximityReset = true;
    }

    /**
     * Does nothing unless at least one sensor is registered; otherwise it unregisters all three
     * and resets all state.
     */
    public void stopSensors() {
        if (gyroRegistered || proximityRegistered || gravityRegistered) {
            unregisterSensor(Sensor.TYPE_GYROSCOPE);
            unregisterSensor(Sensor.TYPE_PROXIMITY);
            unregisterSensor(Sensor.TYPE_GRAVITY);
            resetGravity();
            resetGyroscope();
            resetProximity();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                // The first gyro event after a reset has no earlier timestamp, so it is only
                // recorded.
                if (lastGyroTimestamp != 0) {
                    // Nanoseconds to seconds. For example, events 20,000,000 ns apart give dt =
                    // 0.02, and a rate of 1.5 rad/s about x adds 0.03 rad, about 1.7°.
                    float dt = (event.timestamp - lastGyroTimestamp) * 1e-9f;
                    gyroAngles[0] += event.values[0] * dt;
                    gyroAngles[2] += event.values[2] * dt;
                    angleX = (float) Math.toDegrees(gyroAngles[0]);
                    angleZ = (float) Math.toDegrees(gyroAngles[2]);
                    Logger.log("InCallSensor", "handleGyroscope mAngelX: " + angleX + " ,mAngelZ: " + angleZ);
                    // Lets the ear gesture fire whichever arrives first, the tilt or the proximity
                    // reading. If the reading is older than 500 ms, zeroing the time stops later
                    // tilts from retrying until a new proximity reading arrives.
                    if (isTiltBeyondThreshold(angleX, angleZ)) {
                        if (System.nanoTime() / 1000000L -  lastProximityTime < 500L) {
                            checkBringToEar();
                        } else {
                            lastProximityTime = 0;
                        }
                    }
                }
                lastGyroTimestamp = event.timestamp;
                break;
            case Sensor.TYPE_GRAVITY:
                // If fewer than three values arrive, the checks below reuse the previous event's
                // gravity values.
                if (event.values.length > 2) {
                    gravityX = event.values[0];
                    gravityY = event.values[1];
                    gravityZ = event.values[2];
                    if (initialGravityX == 0) {
                        initialGravityX = gravityX;
                        previousGravityY = gravityY;
                        previousGravityZ = gravityZ;
                    }
                }
                // Z below -8 means the screen faces down. For example, if the last Z > 0 reading
                // came at 1000 ms, a Z of -9 at 1150 ms does nothing and one at 1250 ms fires.
                // Disarming and the trigger flag keep it to one post.
                if (!horizontalFlipTriggered && gravityZ < -8.0f && flipArmed
                        && SystemClock.elapsedRealtime() - flipStartTime > 200L) {
                    Logger.log("InCallSensor", "checkHorizontalFlip Success");
                    flipArmed = false;
                    horizontalFlipTriggered = true;
                    ThreadUtils.post(new RingerSilencer(this));
                } else if (gravityZ > 0) {
                    flipArmed = true;
                    flipStartTime = SystemClock.elapsedRealtime();
                }
                // Records the flag before this event so that only the transition posts a
                // RingerDecreaser.
                boolean wasTakenUp = takeUpTriggered;
                // Pick-up is only considered while the phone is partly tilted: Z between 1 and 9
                // and Y between 0 and 9.
                if (!takeUpTriggered && gravityZ > 1.0f && gravityZ < 9.0f && gravityY > 0
                        && gravityY < 9.0f) {
                    // Baseline lying on its side (|X| > 8): X must fall below 5 while Y > 4 and Z
                    // > 5.
                    if (Math.abs(initialGravityX) > 8.0f) {
                        if (Math.abs(gravityX) < 5 && gravityY > 4
                                && gravityZ > 5) {
                            takeUpTriggered = true;
                        }
                    } else if (previousGravityY >= 8.0f) {
                        // started upright: no take-up to detect
                    } else if (previousGravityY <= -8.0f) {
                        // Baseline upside down (Y ≤ -8): any Y above 4 counts.
                        if (gravityY > 4) {
                            takeUpTriggered = true;
                        }
                    } else if (previousGravityZ <= 0) {
                        // Baseline face down or on an edge (Z ≤ 0): needs Z > 6 with Y < 8.
                        if (gravityZ > 6.0f && gravityY < 8.0f) {
                            takeUpTriggered = true;
                        }
                    } else if (previousGravityZ > 8.0f) {
                        // Baseline flat (Z > 8): Y must rise more than 2 while Z falls against the
                        // previous event. For example, a baseline Y of 0.5 with Y now 3.0 and Z
                        // 8.5 after 9.0 triggers.
                        if (gravityY - previousGravityY > 2.0f && gravityZ < lastGravityZ) {
                            takeUpTriggered = true;
                        }
                    } else if (previousGravityZ > 0.0f && previousGravityZ <= 8.0f) {
                        // Partly tilted baseline: a Y rise over 2 triggers. Otherwise, Z rising
                        // above its baseline sets tiltDetected, which re-baselines once the phone
                        // is flat.
                        if (gravityY - previousGravityY > 2.0f) {
                            takeUpTriggered = true;
                        } else if (!tiltDetected && gravityZ > previousGravityZ) {
                            tiltDetected = true;
                        }
                    }
                }
                // takeUpTriggered stays set until onInCallChanged, so a RingerDecreaser is posted
                // only on the gravity event that sets it.
                if (takeUpTriggered && !wasTakenUp) {
                    Logger.log("InCallSensor", "checkTakeUp Success");
                    ThreadUtils.post(new RingerDecreaser(this));
                }
                // Once a waiting phone reads nearly flat with Z not rising, that Z becomes the
                // baseline. Gyro angles then restart, and gyroTimestamps[1] opens the 1000 ms
                // window in isTiltBeyondThreshold.
                if (waitingForStill && gravityZ > 8.0f
                        && (gravityZ < lastGravityZ || lastGravityZ == 0)) {
                    previousGravityZ = gravityZ;
                    resetGyroscope();
                    gyroTimestamps[1] = SystemClock.elapsedRealtime();
                    waitingForStill = false;
                }
                // Moves both baselines to this flat reading, so a later lift is measured from
                // flat.
                if (tiltDetected && gravityZ > 8.0f) {
                    previousGravityZ = gravityZ;
                    previousGravityY = gravityY;
                    tiltDetected = false;
                }
                // Stored last, so the checks above compare against the previous event's Z.
                lastGravityZ = gravityZ;
                break;
            case Sensor.TYPE_PROXIMITY:
                Logger.log("InCallSensor","handleProximity Proximity: " + event.values[0]);
                // the first reading after a reset only records the initial state
                if (proximityReset && !PhoneUtils.isMsmnileBoard()) {
                    // While readings stay at 0.0 (near), the reset state holds and they are
                    // ignored; the first far reading ends it. On boards where isMsmnileBoard is
                    // true, this step is skipped.
                    proximityReset = event.values[0] == 0.0f;
                    waitingForStill = true;
                } else {
                    nearState = event.values[0] == 0.0f;
                    checkBringToEar();
                    // Recorded after the check, so a gyro tilt within the next 500 ms can retry
                    // it.
                    lastProximityTime = System.nanoTime() / 1000000L;
                }
                break;
        }
    }

    /**
     * Fires when near, Y > 4 and |Z| < 3 (phone held upright) and the gyro tilt passes, posting
     * the task once. Otherwise, near or Y > 9 only sets waitingForStill for re-baselining.
     */
    public final void checkBringToEar() {
        Logger.log("InCallSensor", "checkBringToEar mIsNear: " + nearState
                + " ,mGravityY: " + gravityY + " ,mGravityZ: " + gravityZ
                + " ,mAngelX: " + angleX + " ,mAngelZ: " + angleZ);
        if (!bringToEarTriggered && nearState && gravityY > 4
                && Math.abs(gravityZ) < 3
                && isTiltBeyondThreshold(angleX, angleZ)) {
            Logger.log("InCallSensor", "checkBringToEar Success");
            bringToEarTriggered = true;
            // If answerOnGesture is set and ringerReset is not, it answers any incoming call and
            // clears the gesture, silent and ringerDecreased flags. In both cases it routes audio
            // to the earpiece.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    GestureRouteListener listener = (GestureRouteListener) callController;
                    InCallManager manager = listener.inCallManager;
                    boolean hasAnswered;
                    if (manager.answerOnGesture && !manager.ringerReset) {
                        Logger.log("InCallManager", "answerCall");
                        Call2 call = CallManager.instance.getIncomingCall();
                        hasAnswered = true;
                        // With no incoming call nothing is answered, but the flags below are still
                        // cleared and hasAnswered stays true.
                        if (call != null) {
                            listener.inCallManager.ringerReset = true;
                            RouteEventHandler answeredListener = new RouteEventHandler(listener, call);
                            // The RouteEventHandler is in the call's callbacks before answer(0)
                            // runs.
                            call.callbacks.add(answeredListener);
                            call.answer(0);
                            MdmUtils.sendImmediately("phone.answer", "bygesture", "1");
                        }
                        InCallManager current = listener.inCallManager;
                        current.answerOnGesture = false;
                        InCallManager.setSilent(current, false);
                        listener.inCallManager.ringerDecreased = false;
                    } else {
                        hasAnswered = false;
                    }
                    ((GestureRouteListener) callController).routeToEarpiece();
                    // The sensor release check runs only in the non-answer branch.
                    if (!hasAnswered) {
                        checkToUnregisterSensors();
                    }
                }
            });
        } else if (nearState || gravityY > 9.0f) {
            waitingForStill = true;
        }
    }

    /**
     * Returns without effect for an unknown type or a sensor that is not registered, so repeated
     * calls are harmless.
     */
    public final void unregisterSensor(int sensorType) {
        Sensor sensor;
        switch (sensorType) {
            case Sensor.TYPE_GYROSCOPE:
                if (!gyroRegistered) {
                    return;
                }
                sensor = gyroSensor;
                gyroRegistered = false;
                Logger.log("InCallSensor", "Unregister TYPE_GYROSCOPE");
                break;
            case Sensor.TYPE_PROXIMITY:
                if (!proximityRegistered) {
                    return;
                }
                sensor = proximitySensor;
                proximityRegistered = false;
                Logger.log("InCallSensor", "Unregister TYPE_PROXIMITY");
                break;
            case Sensor.TYPE_GRAVITY:
                if (!gravityRegistered) {
                    return;
                }
                sensor = gravitySensor;
                gravityRegistered = false;
                Logger.log("InCallSensor", "Unregister TYPE_GRAVITY");
                break;
            default:
                return;
        }
        sensorManager.unregisterListener(this, sensor);
    }

    /**
     * Angles are in degrees, and && binds tighter than ||. It passes for x over 45 (positive only)
     * or |z| over 90. It also passes for |x| over 20 with |z| over 45, over 30 within 1000 ms of
     * gyroTimestamps[1], or over 15 within 500 ms of gyroTimestamps[0]. For example, x = 25 and z
     * = 35 passes 700 ms after re-baselining but fails at 1200 ms.
     */
    public final boolean isTiltBeyondThreshold(float tiltAngleX, float tiltAngleZ) {
        return tiltAngleX > 45
                || Math.abs(tiltAngleZ) > 90
                || Math.abs(tiltAngleX) > 20
                && (Math.abs(tiltAngleZ) > 45
                || SystemClock.elapsedRealtime() - gyroTimestamps[1] < 1000
                && Math.abs(tiltAngleZ) > 30
                || SystemClock.elapsedRealtime() - gyroTimestamps[0] < 500
                && Math.abs(tiltAngleZ) > 15);
    }

    /**
     * The boolean from registerListener becomes the matching registered flag in onInCallChanged.
     * Events arrive at UI rate on the handler given to the constructor.
     */
    public final boolean registerSensor(int sensorType) {
        Sensor sensor;
        switch (sensorType) {
            case Sensor.TYPE_GYROSCOPE:
                sensor = gyroSensor;
                Logger.log("InCallSensor", "Register TYPE_GYROSCOPE");
                break;
            case Sensor.TYPE_GRAVITY:
                sensor = gravitySensor;
                Logger.log("InCallSensor", "Register TYPE_GRAVITY");
                break;
            case Sensor.TYPE_PROXIMITY:
                sensor = proximitySensor;
                Logger.log("InCallSensor", "Register TYPE_PROXIMITY");
                break;
            default:
                return false;
        }
        return sensorManager.registerListener(this, sensor,
                SensorManager.SENSOR_DELAY_UI, handler);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
