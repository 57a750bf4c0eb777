package com.android.dialer.oneplus.recorder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import a.c.f.incall.InCallAppInitializer;
import app.recorder.audio.RecorderFileManager;
import app.recorder.model.Record;
import com.ixlalor.communication.RecordingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecorderFileActivityTest {
    @Test
    public void listsTheRecordingFilesUnderATodayHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(RecordingsProvider.class, "com.ixlalor.communication.data");
        InCallAppInitializer.appContext = app; // set by the in-call service that records the calls
        RecorderFileManager.instance = null;
        File folder = RecordingsProvider.folder();
        folder.mkdirs();
        new FileOutputStream(new File(folder, "Alice@123_20240101.aac")).close();
        new FileOutputStream(new File(folder, "notes.mp3")).close();

        RecorderFileActivity activity = Robolectric.buildActivity(RecorderFileActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, activity.adapter.getItemCount());
        Record header = activity.adapter.recorderFiles.get(0);
        assertFalse(header.isFile());
        assertEquals("Today", header.headerText);
        assertEquals("Alice@123_20240101", activity.adapter.recorderFiles.get(1).fileName);
    }
}
