/*
 * Runs a foreground service that records a voicemail greeting for clients bound through
 * ServiceBinder, which calls into the service to set the output path, length limit and offset and
 * to start, stop or reset the recorder. The recorder reports back through onStateChanged and
 * onError, which broadcast to the callbacks registered with addCallback. Output path, limit and
 * offset are plain fields shared between binder calls. Set the limit and offset before
 * startRecording, because the recorder receives their difference when recording begins.
 * resetRecording clears the path, so the next start makes a fresh file.
 */
package com.android.dialer.voicemail.settings.gretting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import aidl.recorder.IOpRecordService;
import aidl.recorder.IRecorderServiceCallback;
import app.phone.dialer.voicemail.settings.greeting.recorder.GreetingRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Foreground service that records a custom voicemail greeting for the bound screen and tells its
 * callbacks when recording starts, stops or hits the length limit.
 */
public class OPRecordService extends Service implements GreetingRecorder.Listener {
    private static final String TAG = "OPRecordService";
    private static final String CHANNEL_ID = "greeting_recorder";

    /**
     * Public so the nested binder can reach it; built with this service, which implements
     * GreetingRecorder.Listener.
     */
    public GreetingRecorder recorder = new GreetingRecorder(this);
    /**
     * RemoteCallbackList keeps the clients' callbacks across processes and drops one whose process
     * dies; each broadcast over it must be bracketed by beginBroadcast and finishBroadcast.
     */
    private final RemoteCallbackList<IRecorderServiceCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Null until a client sets a path or the first start makes one; resetRecording sets it back to
     * null.
     */
    private String outputPath;
    /**
     * Total length allowed for the greeting; 0 until setRecordLimit is called.
     */
    private long recordLimit;
    /**
     * How much was recorded before, when continuing an earlier take; subtracted from the limit at
     * start and added to the duration in getPosition.
     */
    private long recordOffset;

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before the foreground notification that names CHANNEL_ID is
        // posted; low importance keeps that notification silent.
        NotificationManager manager = getSystemService(NotificationManager.class);
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW));
        // Goes to the foreground as soon as the service is created, under notification id 1,
        // titled with the app's label.
        startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now).setContentTitle(label).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder holding only a weak reference, so a client that keeps the
        // binder after the service is gone gets a RemoteException rather than a dead service.
        return new ServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // kill() unregisters every callback, so no broadcast reaches clients after this point.
        recorder.reset();
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(int state) {
        // STATE_RECORDING goes to onStarted; any other state, STATE_PAUSED included, goes to
        // onStopped.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                if (state == GreetingRecorder.STATE_RECORDING) {
                    callbacks.getBroadcastItem(i).onStarted(state);
                } else {
                    callbacks.getBroadcastItem(i).onStopped(state);
                }
            } catch (RemoteException e) {
                // A client that died after registering only gets logged; the loop goes on to the
                // remaining callbacks.
                Log.w(TAG, "callback gone", e);
            }
        }
        // finishBroadcast must follow every beginBroadcast, or the next beginBroadcast throws
        // IllegalStateException.
        callbacks.finishBroadcast();
    }

    @Override
    public void onError(int error) {
        // Forwards the error code unchanged to each registered client, with the same begin/finish
        // pairing as onStateChanged.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onError(error);
            } catch (RemoteException e) {
                Log.w(TAG, "callback gone", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /** The recording's file, by default a new one under the app's greetings folder. */
    private String outputFile() {
        // Made once and cached: later starts reuse the same file until resetRecording or
        // setOutputPath changes outputPath.
        if (outputPath == null) {
            File dir = new File(getFilesDir(), "greetings");
            // Creates the folder on first use; a folder that already exists is left as is.
            dir.mkdirs();
            // The current time in milliseconds gives each new file a distinct name of the form
            // greeting_<millis>.amr.
            outputPath = new File(dir, "greeting_" + System.currentTimeMillis() + ".amr").getPath();
        }
        return outputPath;
    }

    /** The binder handed to the greeting screen; it holds the service weakly. */
    public static class ServiceBinder extends IOpRecordService.OpRecordStub {
        public final WeakReference<OPRecordService> serviceRef;

        public ServiceBinder(OPRecordService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        private OPRecordService service() throws RemoteException {
            OPRecordService service = serviceRef.get();
            // Every binder call goes through here, so once the service has been collected each
            // call fails with a RemoteException the client can catch.
            if (service == null) {
                throw new RemoteException("record service is gone");
            }
            return service;
        }

        @Override
        public void addCallback(IRecorderServiceCallback callback) throws RemoteException {
            service().callbacks.register(callback);
        }

        @Override
        public void removeCallback(IRecorderServiceCallback callback) throws RemoteException {
            service().callbacks.unregister(callback);
        }

        @Override
        public String getGreetingName() throws RemoteException {
            // Null before any path exists; otherwise the name without its last extension, so
            // greeting_42.amr gives greeting_42.
            String path = service().outputPath;
            if (path == null) {
                return null;
            }
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a name that starts with its only dot, such as .amr, whole.
            return dot > 0 ? name.substring(0, dot) : name;
        }

        @Override
        public long getDuration() throws RemoteException {
            // The recorder's own duration, without the offset; getPosition adds that.
            return service().recorder.getDuration();
        }

        @Override
        public String getRecordedFile() throws RemoteException {
            return service().outputPath;
        }

        /** Where the recording is now: the offset it was continued from plus what is recorded. */
        @Override
        public long getPosition() throws RemoteException {
            return service().recordOffset + service().recorder.getDuration();
        }

        @Override
        public int getState() throws RemoteException {
            return service().recorder.state;
        }

        /** Index 0 is the state, 1 the recorded seconds; others are 0. */
        @Override
        public int getValueFor(int index) throws RemoteException {
            if (index == 0) {
                return getState();
            }
            // Any index other than 0 or 1 gives 0; the division truncates, so a duration of 4500
            // gives 4.
            return index == 1 ? (int) (getDuration() / 1000) : 0;
        }

        /** Ready for a new recording: nothing is being recorded. */
        @Override
        public boolean isReady() throws RemoteException {
            int state = getState();
            // A paused take counts as busy just like a running one.
            return state != GreetingRecorder.STATE_RECORDING && state != GreetingRecorder.STATE_PAUSED;
        }

        @Override
        public void resetRecording() throws RemoteException {
            // Clears the path and offset along with the recorder, so the next startRecording makes
            // a new file and gets the whole limit; the limit itself stays set.
            OPRecordService service = service();
            service.recorder.reset();
            service.outputPath = null;
            service.recordOffset = 0;
        }

        @Override
        public void setOutputPath(String path) throws RemoteException {
            // Takes effect at the next startRecording, because outputFile only creates a path
            // while this is null.
            service().outputPath = path;
        }

        @Override
        public void setRecordLimit(long limit) throws RemoteException {
            service().recordLimit = limit;
        }

        @Override
        public void setRecordOffset(long offset) throws RemoteException {
            service().recordOffset = offset;
        }

        @Override
        public void startRecording() throws RemoteException {
            OPRecordService service = service();
            try {
                // The recorder gets what is left of the limit: a limit of 60000 with an offset of
                // 15000 passes 45000.
                service.recorder.start(service.outputFile(), service.recordLimit - service.recordOffset);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "recording did not start", e);
                service.recorder.reset();
                service.onError(GreetingRecorder.STATE_IDLE);
            }
        }

        @Override
        public void stopRecording() throws RemoteException {
            service().recorder.stop();
        }
    }
}
