/*
 * Robolectric test that starts the call recorder service with a number, a name and a creation
 * time, then checks that it is recording into a per-number file. The test first grants the audio
 * permission, registers the recordings provider under two authorities and gives external storage
 * free space. After that it destroys the service and checks the result toast and notification.
 */
package com.android.incallui.oneplus.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import a.c.f.incall.InCallAppInitializer;
import app.dialer.incallui.custom.record.PhoneRecorder;
import com.android.dialer.oneplus.recorder.view.RecorderFileActivity;
import com.ixlalor.communication.RecordingsProvider;
import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OPRecorderServiceTest {
    @Test
    public void recordsTheCallIntoTheNumbersFolder() {
        Application app = RuntimeEnvironment.getApplication();
        InCallAppInitializer.appContext = app; // set by the in-call service that starts the recorder
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The same provider class is registered under two authorities, so the recorder finds a
        // provider under either one.
        Robolectric.setupContentProvider(RecordingsProvider.class, "com.ixlalor.soundrecorder.phonerecord");
        Robolectric.setupContentProvider(RecordingsProvider.class, "com.ixlalor.communication.data");
        // Registering these block counts lets the recorder see free space on external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Calendar start = Calendar.getInstance();
        // Seconds are set here, but milliseconds keep their current value. That does not matter,
        // because the file name stamp only goes down to seconds.
        start.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        Intent intent = new Intent(app, OPRecorderService.class)
                .putExtra("extra_normalized_number", "5551234")
                .putExtra("extra_name", "Alice Smith")
                .putExtra("extra_creation_time", start.getTimeInMillis());

        // create() and then startCommand(0, 1) pass the intent to the service, as a real start
        // would, with flags 0 and start id 1.
        OPRecorderService service = Robolectric.buildService(OPRecorderService.class, intent).create().startCommand(0, 1).get();
        // The cast to PhoneRecorder gives the test access to its state field and its
        // MediaRecorder.
        PhoneRecorder recorder = (PhoneRecorder) service.recorder;

        assertEquals(1, recorder.recordState);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder.mediaRecorder).getState());
        // The file sits in a folder named after the number. Its name is the contact name with the
        // space removed, then a dash, then the creation time as a fourteen-digit year, month, day,
        // hour, minute and second stamp.
        assertTrue(new File(RecordingsProvider.folder(), "5551234/AliceSmith-20240102030405.aac").exists());

        // Stopped: the result toast, and the notification that opens the recordings screen.
        service.onDestroy();
        assertEquals(app.getString(R.string.op_record_notify_success), ShadowToast.getTextOfLatestToast());
        // The notification is looked up by its id. Its content intent must target
        // RecorderFileActivity, so tapping it opens the recordings screen.
        Notification result = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0x3E9);
        assertEquals(RecorderFileActivity.class.getName(),
                shadowOf(result.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
