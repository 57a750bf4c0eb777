/*
 * Runs the bookkeeping around one MediaRecorder: record state (isRecording means 1, isPaused 2),
 * an elapsed-tick counter, the last error code and the file and folder names. A PeriodicTimer
 * calls run() on each tick, which reports progress to the single RecordStateListener and checks
 * free storage. Storage shortage and MediaRecorder errors go through processError, which stores
 * the code, notifies the listener and releases the recorder. releaseMediaRecorder stops the
 * recorder, shows a result toast and notification, and resets timer and state.
 */
package app.dialer.incallui.custom.record;

import app.recorder.util.RecorderUtils;
import app.dialer.common.log.Logger;
import a.c.f.incall.PeriodicTimer;
import a.c.f.incall.PhoneUtils;
import app.res.drawable3.util.CarrierUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.dialer.oneplus.recorder.view.RecorderFileActivity;
import com.ixlalor.dialer.R;

import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRecorder implements Recordable,
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, Runnable {

    /**
     * Read once when the class loads; the directory paths below are built from it.
     */
    public static final String RECORD_ROOT = Environment.getExternalStorageDirectory().getPath();
    private static final String RECORD_DIR_ROOT = RECORD_ROOT + "/Record/PhoneRecord/";
    private static final String RECORD_DIR_PLACE_TO_KEEP_BACKUP = RECORD_ROOT + "/Record/PhoneRecord2/";
    private static final String RECORD_DIR_PHONE_RECORDER_BACKUP = RECORD_ROOT + "/Record/PhoneRecord_backup";

    public int recordState = 0;
    public int errorCode = 0;
    public RecordStateListener listener;
    public MediaRecorder mediaRecorder;
    public boolean showNotification;
    public boolean showTime = false;

    public PeriodicTimer timer;
    public long elapsedTime;// Recording time accumulator.

    public String folderName;
    public String fileName;
    public long creationTime;
    public FileDescriptor fileDescriptor;

    public NotificationManager notificationManager;
    public Notification notification;
    public Context context;
    public Toast toast;

    /**
     * showTime comes from a boolean resource and decides whether progress is sent to the listener
     * at all.
     */
    public PhoneRecorder(Context context) {
        this.context = context;

        showTime = context.getResources().getBoolean(R.bool.op_record_show_time);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sets the recording notifier handler.
     */
    public void setListener(RecordStateListener listener) {
        // Replaying lets a listener attached mid-recording show the right status; a stored error
        // is sent instead of the state, not alongside it.
        this.listener = listener;
        if (this.listener != null) {
            // Feed previous error if occurred before listener connected
            if (errorCode != 0) {
                notifyError(errorCode, getErrorMessage());
            } else {
                this.listener.onStateChange(recordState);
            }

            // Progress is sent right away with the current count rather than waiting for the next
            // tick.
            long progressTime = elapsedTime;
            if (this.listener != null && showTime) {
                this.listener.onProgressChange(recordState, progressTime);
            }
        }
    }

    /**
     * With a null newName only creationTime changes and both names keep their old values. oldName
     * is cut to 70 characters and then stripped of the characters in the first class to give
     * folderName.
     */
    public void prepareFileName(String oldName, String newName, long time) {
        if (newName != null) {
            if (!TextUtils.isEmpty(oldName)) {
                if (oldName.length() > 70) {
                    oldName = oldName.substring(0, 70);
                }
                try {
                    Pattern directAddNamePtn = Pattern.compile("[`~!@#$%^&*()\\-={}':\\[\\].<>/?\uffe5%\u2026\uff08\uff09_|\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\s\"[\\\\]]");
                    Matcher directAddNameMatcher = directAddNamePtn.matcher(oldName);
                    oldName = directAddNameMatcher.replaceAll("").trim();
                    oldName = oldName.replaceAll(" ", "");
                } catch (Exception e) {
                    Logger.log("OPRecorder", "constructFolderNameExceptNormalNumberChar exception: " + e);
                    // A failing pattern leaves folderName empty rather than holding the raw text.
                    oldName = "";
                }
            }
            folderName = oldName;

            String directFolderName = "";
            if (!TextUtils.isEmpty(newName)) {
                try {
                    // newName loses its spaces before the 70-character cut, and its class also
                    // removes '+', ';' and ','. Example: "+1 (555)" becomes "+1(555)" and then
                    // "1555" before removeInvalidChars; an empty result falls back to folderName.
                    newName = newName.replaceAll(" +", "");
                    if (newName.length() > 70) {
                        newName = newName.substring(0, 70);
                    }
                    Pattern directNamePtn = Pattern.compile("[`~!@#$%^&*()\\-+={}':;,\\[\\].<>/?\uffe5%\u2026\uff08\uff09_+|\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\s\"[\\\\]+]");
                    Matcher directNameMatcher = directNamePtn.matcher(newName);
                    String strippedName = directNameMatcher.replaceAll("").trim();
                    strippedName = strippedName.replaceAll(" ", "");
                    directFolderName = RecorderUtils.removeInvalidChars(strippedName);
                } catch (Exception e) {
                    Logger.log("OPRecorder", "constructFileNameWithoutSpecialChars exception: " + e);
                }

                if (TextUtils.isEmpty(directFolderName)) {
                    directFolderName = folderName;
                }
            }
            fileName = directFolderName;
        }

        creationTime = time;
    }

    /**
     * Codes 1, 2 and 3 are stored, reported and stop recording; any other code clears the error
     * instead.
     */
    public final void processError(int error, String info) {
        Logger.log("OPRecorder", "processError: " + error + ", ErrorInfo " + info);
        switch (error) {
            case 2:
            case 3:
            case 1:
                // Stored before the release so the result toast and notification report a failure.
                errorCode = error;
                String errorMessage = getErrorMessage();
                if (errorMessage != null) {
                    notifyError(errorCode, errorMessage);
                }

                // If an error is detected, stop recording immediately.
                releaseMediaRecorder(false);
                break;
            default:
                // setErrorCode(0) finds no message, so the listener hears nothing.
                setErrorCode(0);
        }
    }

    public final boolean isRecording() {
        return ((null != mediaRecorder) &&
                (recordState == 1));
    }

    public final boolean isPaused() {
        return ((null != mediaRecorder) &&
                (recordState == 2));
    }

    /**
     * Called from releaseMediaRecorder after a successful stop.
     */
    public final void showResultNotification() {

        if (fileDescriptor != null) {
            RecorderUtils.sendWriteDone(context);
        }

        // errorCode at this point picks both the toast text and the notification title.
        boolean success = (errorCode == 0);

        String resultMessage = success ? context.getResources()
                .getString(R.string.op_record_notify_success) : getErrorMessage();

        // The earlier toast is cancelled so results never stack.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, resultMessage, Toast.LENGTH_LONG);
        // The toast window is flagged to show over the lock screen.
        CarrierUtils.getWindowParams(toast).flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        toast.show();


        // Notification the result
        boolean send = true;
        // The notification is skipped only when showNotification is set and
        // "op_is_ar_notification_enable" is not 1; that setting defaults to 1.
        if (showNotification && PhoneUtils.getSystemIntSetting("op_is_ar_notification_enable", 1) != 1) {
            send = false;
        }

        if (send) {
            int title_res_id = R.string.op_record_notify_success;
            if (!success) {
                title_res_id = R.string.op_record_notify_finished_with_error;
            }
            String title = context.getResources().getString(title_res_id);
            String text = context.getResources().getString(R.string.op_record_notification_text);
            Intent intent = new Intent(context, RecorderFileActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across results
            // (Android 12 and later require the mutability flag).
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setChannelId("phone_others");
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(text);
            notificationBuilder.setContentIntent(pendingintent);
            notificationBuilder.setSmallIcon(R.drawable.op_notification_record);
            notificationBuilder.setAutoCancel(true);
            notification = notificationBuilder.build();
            // A fixed id, 0x3E9, makes each new result replace the previous notification.
            notificationManager.notify(0x3E9, notification);
        }

    }

    /**
     * OnErrorListener when MediaRecorder error occur
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Logger.log("OPRecorder", "onError() the what is " + what + "  the extra is " + extra);
        // Every MediaRecorder error maps to code 3, whatever what and extra are.
        processError(3, "onError");
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Logger.log("OPRecorder", "onInfo() the what is " + what + "  the extra is " + extra);
    }

    /**
     * Periodically update Recording time slice.
     */
    @Override
    public void run() {
        Logger.log("OPRecorder", "update record time cost:  " + elapsedTime);
        // The count is read before the increment, so after startTimer(true) the reports go 0, 1, 2
        // and so on.
        long progressTime = elapsedTime;
        if (this.listener != null && showTime) {
            this.listener.onProgressChange(recordState, progressTime);
        }
        ++elapsedTime;

        // Storage is checked on every tick, so a full disk stops recording within one tick.
        checkStorageSpace();
    }

    /**
     * Stop the timer and optionally clear the elapsed time
     */
    public final void resetTimer(boolean keepSlice) {
        // With no timer ever created only the count is affected.
        if (timer != null) {
            timer.stop();
        }
        if (!keepSlice) { // Continue record doesn't zero time slice
            elapsedTime = 0;
        }
    }

    /**
     * Get the recording error message
     */
    public final String getErrorMessage() {
        final int errorMsgRes;
        int msgRes = 0;
        // All three error codes share one system error text; 0 and unknown codes give null, which
        // callers treat as nothing to report.
        switch (errorCode) {
            case 2:
            case 3:
            case 1:
                msgRes = R.string.op_record_error_system;
                break;
        }

        errorMsgRes = msgRes;

        return (errorMsgRes != 0) ? context.getResources()
                .getString(errorMsgRes) : null;
    }

    /**
     * Start timer at the beginning of the recording
     */
    public final void startTimer(boolean fresh) {
        // With fresh false the count is kept, so a resumed recording continues from the earlier
        // time.
        if (fresh) {
            elapsedTime = 0;
        }
        if (null == timer) {
            timer = new PeriodicTimer(this);
        }
        // Stopping first restarts a running timer instead of starting a second schedule on it.
        timer.stop();
        timer.start(1000L);
    }

    /**
     * Sets the error code and notifies the listener
     */
    public final void setErrorCode(int error) {
        // An error code of 0 has no message, so clearing never notifies.
        errorCode = error;
        String errorMessage = getErrorMessage();
        if (errorMessage != null) {
            notifyError(errorCode, errorMessage);
        }
    }

    public final void notifyError(int error, String errorMessage) {
        if (listener != null) {
            listener.onError(error, errorMessage);
        }
    }

    /**
     * With notify false the state changes silently; releaseMediaRecorder uses that for its reset
     * to 0.
     */
    public final void setRecordState(int state, boolean notify) {
        recordState = state;

        if (notify) {
            int currentState = recordState;
            if (listener != null) {
                listener.onStateChange(currentState);
            }
        }
    }

    /**
     * release the MediaRecorder
     */
    public final boolean releaseMediaRecorder(boolean saveFile) {
        Logger.log("OPRecorder", "the mRecordState is " + recordState);
        boolean success = false;
        // Nothing runs when no recorder exists or the state is already 0, and that counts as
        // success.
        if ((null != mediaRecorder)
                && (recordState != 0)) {
            // If stop() or reset() throws, only release() runs, no result is shown and false is
            // returned.
            try {
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                showResultNotification();
                success = true;
            } catch (RuntimeException stopException) {
                Logger.log("OPRecorder", "releaseMediaRecorder has exception " + stopException);
                mediaRecorder.release();
            } finally {
                // The finally block always zeroes the count, sets state 0 without notifying and
                // drops the recorder; saveFile true also clears the error code, after the result
                // was already shown.
                resetTimer(false);
                setRecordState(0, false);
                if (saveFile) {
                    setErrorCode(0);
                }
                mediaRecorder = null;
            }
        } else {
            success = true; // Stopped already
        }
        return success;
    }

    /**
     * Reports an error when free external storage drops below 5 MB
     */
    public final void checkStorageSpace() {
        File filename = Environment.getExternalStorageDirectory();
        String path = filename.getAbsolutePath();
        StatFs fs = new StatFs(path);
        // The product of the two counts is taken as long, so large volumes don't overflow.
        long blocksize = fs.getBlockSize();//in Byte
        long canUsedBlocks = fs.getAvailableBlocks();
        long restSpace = canUsedBlocks * blocksize;

        // Example: 1000 available blocks of 4096 bytes give 4,096,000 bytes, below 5,242,880, so
        // error 2 stops recording.
        if (restSpace < 5242880L) {
            processError(2, "space full");
        }
    }
}
