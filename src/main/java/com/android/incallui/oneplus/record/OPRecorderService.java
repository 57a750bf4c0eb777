/*
 * Runs call recording as an Android service around a single PhoneRecorder. onCreate sends a stop
 * broadcast to the soundrecorder package, waits 50 ms and creates the recorder, and onDestroy
 * releases and drops it. Each start command names the output file from its extras and then either
 * pauses a running recording or sets up and starts a new one, or resumes a paused one. Bound
 * clients reach the service through RecorderBinder and attach a state listener with
 * addUpdateListener. The recorder field is the shared state: it is null before onCreate and after
 * onDestroy, and every entry point skips its work then.
 */
package com.android.incallui.oneplus.record;

import app.dialer.common.storage.provider.recording.RecordingContract;
import app.dialer.common.log.Logger;
import app.dialer.incallui.custom.record.PhoneRecordHelper;
import app.dialer.incallui.custom.record.PhoneRecorder;
import app.dialer.incallui.custom.record.RecordStateListener;
import app.dialer.incallui.custom.record.Recordable;
import app.dialer.incallui.custom.record.RecorderMarker;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixlalor.dialer.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OPRecorderService extends Service implements RecorderMarker {

    /**
     * Hands bound clients this service, so they can listen to the recorder's state.
     */
    public RecorderBinder binder = new RecorderBinder();

    /**
     * Created in onCreate and set to null in onDestroy; every use checks it for null and casts it
     * to PhoneRecorder, so it must hold a PhoneRecorder.
     */
    public Recordable recorder;

    /**
     * Hands the listener to the recorder; before onCreate or after onDestroy the recorder is null
     * and the listener is dropped.
     */
    public void addUpdateListener(RecordStateListener l) {
        Logger.log("OPRecorderService", "addUpdateListener: " + recorder);
        if (recorder != null) {
            ((PhoneRecorder) recorder).setListener(l);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("OPRecorderService", "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("OPRecorderService", "onCreate: " + recorder);
        // Asks the soundrecorder package to stop before this service builds its own recorder.
        Intent intent = new Intent("com.ixlalor.soundrecord.stop");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.ixlalor.soundrecorder");
        sendBroadcast(intent);
        try {
            // Blocks the calling thread for 50 ms between the broadcast and creating the recorder;
            // an interrupt is only printed, and creation still goes ahead.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recorder = new PhoneRecorder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("OPRecorderService", "onDestroy");
        Logger.log("OPRecorderService", "stopRecording: " + recorder);
        // Releases the MediaRecorder first, then detaches the listener, then drops the recorder,
        // so commands that arrive afterwards do nothing.
        if (recorder != null) {
            ((PhoneRecorder) recorder).releaseMediaRecorder(true);
        }
        Logger.log("OPRecorderService", "removeUpdateListener: " + recorder);
        if (recorder != null) {
            ((PhoneRecorder) recorder).setListener(null);
        }
        recorder = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("OPRecorderService", "intent is " + intent);
        if (intent != null) {
            // A missing creation time arrives as 0; further down, the start path uses the current
            // time whenever the recorder's creationTime is not positive.
            final String normalizedNumber = intent.getStringExtra("extra_normalized_number");
            String name = intent.getStringExtra("extra_name");
            long recordTime = intent.getLongExtra("extra_creation_time", 0);
            Logger.log("OPRecorderService", "setFileInfo folderName: " + Logger.redact(normalizedNumber)
                    + " recorderFileName: " + Logger.redact(name) + " recordTime: " + recordTime);
            if (recorder != null) {
                ((PhoneRecorder) recorder).prepareFileName(normalizedNumber, name, recordTime);
            }
            boolean configured = false;
            // With onlyStart true, a command acts only while recordState is 0. That is the state set
            // after a fresh configuration. A running or paused recording (state 1 or 2) is left
            // alone. With onlyStart false, every command toggles.
            boolean onlyStart = intent.getBooleanExtra("extra_onlystart", false);
            Logger.log("OPRecorderService", "startOrPauseRecording: " + recorder);
            if (recorder != null) {
                PhoneRecorder phoneRecorder = (PhoneRecorder) recorder;
                if (phoneRecorder.recordState == 0 || !onlyStart) {
                    int error = phoneRecorder.errorCode;
                    // A pending error code blocks toggling: it is reported again through
                    // setErrorCode, and neither pause nor start is attempted.
                    if (error != 0) {
                        phoneRecorder.setErrorCode(error);
                    } else {
                        // Every break out of this block skips the rest of the toggle but still
                        // reaches the showNotification assignment after it.
                        toggleRecording:
                        {
                            if (phoneRecorder.isRecording()) {
                                // Pause the running recording
                                if (phoneRecorder.mediaRecorder != null && phoneRecorder.isRecording()) {
                                    try {
                                        // A successful pause moves the state to 2 and resets the
                                        // timer with true; any exception is reported as error 3
                                        // and leaves the state as it was.
                                        phoneRecorder.mediaRecorder.pause();
                                        phoneRecorder.setRecordState(2, true);
                                        phoneRecorder.resetTimer(true);
                                    } catch (IllegalStateException e) {
                                        Logger.log("OPRecorder", " pauseRecording the ill is " + e);
                                        phoneRecorder.processError(3, "pauseRecording error1, " + e.toString());
                                    } catch (Exception e) {
                                        phoneRecorder.processError(3, "pauseRecording error2, " + e.toString());
                                    }
                                }
                            } else {
                                // Set up a new MediaRecorder unless a paused one can be resumed
                                if (phoneRecorder.mediaRecorder == null || !phoneRecorder.isPaused()) {
                                    // Any earlier MediaRecorder is released before a new one is
                                    // made; a false result abandons the start.
                                    if (!phoneRecorder.releaseMediaRecorder(true)) {
                                        break toggleRecording;
                                    }
                                    phoneRecorder.mediaRecorder = new MediaRecorder();
                                    // The timestamp comes from creationTime when it is positive,
                                    // otherwise from now, and is formatted as 14 digits in the US
                                    // locale.
                                    Calendar calendar = Calendar.getInstance();
                                    long startTime = phoneRecorder.creationTime;
                                    if (startTime > 0) {
                                        calendar.setTimeInMillis(startTime);
                                    }
                                    String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                                            .format(calendar.getTime());
                                    // The prefix comes from fileName if set, else from folderName,
                                    // else from the default string; with fileName empty and
                                    // folderName "f" the file is "f-" plus the 14 digits plus
                                    // ".aac".
                                    String prefix = phoneRecorder.fileName;
                                    if (TextUtils.isEmpty(prefix)) {
                                        if (TextUtils.isEmpty(phoneRecorder.folderName)) {
                                            prefix = phoneRecorder.context.getResources()
                                                    .getString(R.string.op_ar_default_prefix);
                                        } else {
                                            prefix = phoneRecorder.folderName;
                                        }
                                    }
                                    String folder = phoneRecorder.folderName;
                                    String fileName = prefix + "-" + time + ".aac";
                                    // The file is addressed as a provider URI under
                                    // RecordingContract.CONTENT_URI, with the folder and the file
                                    // name as two path segments, and is opened for writing.
                                    Uri uri = Uri.withAppendedPath(
                                            Uri.withAppendedPath(RecordingContract.CONTENT_URI, folder), fileName);
                                    FileDescriptor fileDescriptor;
                                    try {
                                        fileDescriptor = phoneRecorder.context.getContentResolver()
                                                .openAssetFileDescriptor(uri, "w").getFileDescriptor();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        fileDescriptor = null;
                                    }
                                    phoneRecorder.fileDescriptor = fileDescriptor;
                                    // A file that cannot be opened is reported as error 3 and the
                                    // start is abandoned before the MediaRecorder is configured.
                                    if (phoneRecorder.fileDescriptor == null) {
                                        phoneRecorder.processError(3, "file name is null.");
                                        break toggleRecording;
                                    }
                                    // 0 is PackageManager.PERMISSION_GRANTED; without the
                                    // permission, or with no MediaRecorder, configured stays false
                                    // and the start is reported as a permission error.
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(phoneRecorder.context, "android.permission.RECORD_AUDIO") == 0) {
                                        try {
                                            MediaRecorder mediaRecorder = phoneRecorder.mediaRecorder;
                                            if (mediaRecorder != null) {
                                                mediaRecorder.setAudioSource(4);
                                                phoneRecorder.mediaRecorder.setOutputFormat(6);
                                                phoneRecorder.mediaRecorder.setAudioEncoder(3);
                                                phoneRecorder.mediaRecorder.setOutputFile(phoneRecorder.fileDescriptor);
                                                phoneRecorder.mediaRecorder.setAudioSamplingRate(16000);
                                                // State 0 with error 0 marks a fresh configuration,
                                                // which is the only state an onlyStart command may
                                                // act on.
                                                phoneRecorder.setRecordState(0, false);
                                                phoneRecorder.setErrorCode(0);
                                                phoneRecorder.resetTimer(false);
                                                configured = true;
                                            }
                                        } catch (IllegalStateException e) {
                                            phoneRecorder.processError(3, e.toString());
                                            Logger.log("OPRecorder", "initRecordConfig the exception is " + e);
                                            e.printStackTrace();
                                            break toggleRecording;
                                        } catch (Exception e) {
                                            phoneRecorder.processError(3, e.toString());
                                            break toggleRecording;
                                        }
                                    }
                                    if (!configured) {
                                        phoneRecorder.processError(3, "startRecording error0, permission error");
                                        break toggleRecording;
                                    }
                                    try {
                                        // IOException from prepare is reported as error 1, and
                                        // every other failure as error 3.
                                        phoneRecorder.mediaRecorder.prepare();
                                        configured = true;
                                    } catch (IllegalStateException e) {
                                        phoneRecorder.processError(3, "startRecording error1, " + e.toString());
                                        break toggleRecording;
                                    } catch (IOException e) {
                                        phoneRecorder.processError(1, "startRecording error2, " + e.toString());
                                        break toggleRecording;
                                    } catch (Exception e) {
                                        phoneRecorder.processError(3, "startRecording error3, " + e.toString());
                                        break toggleRecording;
                                    }
                                }
                                // Reached both after a fresh setup and when a paused MediaRecorder
                                // is resumed; configured is true only in the first case, and
                                // startTimer receives that to tell them apart.
                                try {
                                    // Runs before start or resume; if it throws, the catches below
                                    // report error 3 and the state is not moved to 1.
                                    phoneRecorder.checkStorageSpace();
                                    if (phoneRecorder.isPaused()) {
                                        phoneRecorder.mediaRecorder.resume();
                                    } else {
                                        phoneRecorder.mediaRecorder.start();
                                    }
                                    phoneRecorder.setRecordState(1, true);
                                    phoneRecorder.startTimer(configured);
                                } catch (IllegalStateException e) {
                                    phoneRecorder.processError(3, "startRecording error4, " + e.toString());
                                } catch (Exception e) {
                                    phoneRecorder.processError(3, "startRecording error5, " + e.toString());
                                }
                            }
                        }
                        // Copied from the helper singleton after every path through the toggle,
                        // including those that broke out early.
                        phoneRecorder.showNotification = PhoneRecordHelper.SingletonHolder.INSTANCE.autoRecording;
                    }
                }
            }
        }
        // A restart of the service may call this with a null intent, which the check above skips,
        // so only the default Service result is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("OPRecorderService", "onUnbind");
        return super.onUnbind(intent);
    }

    public class RecorderBinder extends Binder {
        /**
         * Returns the running service instance itself, so a client bound in the same process can
         * call addUpdateListener on it directly.
         */
        public OPRecorderService getService() {
            return OPRecorderService.this;
        }
    }

}
