/*
 * Robolectric test that drives the recording service through its binder interface, as a bound
 * client would, with a callback that logs each event as text. The expected state codes follow the
 * calls: 1 after startRecording, 3 after stopRecording and 0 after resetRecording. The recorded
 * file's path must end in the greeting name plus ".amr", and the callback must hear exactly one
 * start and one stop, with no error.
 */
package com.android.dialer.voicemail.settings.gretting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aidl.recorder.IOpRecordService;
import aidl.recorder.IRecorderServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OPRecordServiceTest {
    @Test
    public void recordsAGreetingIntoAFileAndTellsTheScreen() throws Exception {
        OPRecordService service = Robolectric.buildService(OPRecordService.class).create().get();
        // onBind with a null intent still yields the binder, wrapped here in the interface a
        // client would use.
        IOpRecordService binder = IOpRecordService.OpRecordStub.asInterface(service.onBind(null));
        List<String> heard = new ArrayList<>();
        binder.addCallback(new IRecorderServiceCallback.RecorderCallbackStub() {
            @Override
            public void onStarted(int state) {
                heard.add("started " + state);
            }

            @Override
            public void onStopped(int state) {
                heard.add("stopped " + state);
            }

            @Override
            public void onError(int errorCode) {
                heard.add("error " + errorCode);
            }

            // Sample deliveries are ignored, so the event list compares only starts, stops and
            // errors.
            @Override
            public void onSamples(float[] samples, int length) {
            }
        });

        binder.setRecordLimit(60000L);
        binder.startRecording();
        assertEquals(1, binder.getState());
        // The service is not ready while it is recording.
        assertTrue(!binder.isReady());
        binder.stopRecording();

        assertEquals(3, binder.getState());
        assertTrue(binder.getRecordedFile().endsWith(binder.getGreetingName() + ".amr"));
        // The list holds the state reported with each callback, and no "error" entry.
        assertEquals(List.of("started 1", "stopped 3"), heard);
        binder.resetRecording();
        assertEquals(0, binder.getState());
    }
}
