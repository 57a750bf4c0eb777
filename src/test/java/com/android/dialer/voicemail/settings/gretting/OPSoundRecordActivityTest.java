/*
 * Robolectric test of the greeting recorder screen, bound to a real in-process recording service,
 * with the clock moved forward by hand to test the minimum length. The first press of the record
 * button starts recording. A second press half a second later leaves the service recording and
 * shows the too-short toast. A press two seconds after the start stops the recording and opens the
 * playback screen with an "insert" action, the AMR file, its length in seconds and the phone
 * account.
 */
package com.android.dialer.voicemail.settings.gretting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.PhoneAccountHandle;

import com.android.dialer.voicemail.settings.gretting.service.OPRecordService;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OPSoundRecordActivityTest {

    @Test
    public void recordingOfAtLeastASecondGoesToThePlayScreen() throws Exception {
        // The fixture's server is shut down at once; nothing in this test waits on a network
        // request.
        MessageStoreFixture.start().shutdown();
        Application app = RuntimeEnvironment.getApplication();
        OPRecordService service = Robolectric.buildService(OPRecordService.class).create().get();
        // bindService for the service's component now delivers this instance's binder, so the
        // screen drives the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OPRecordService.class), service.onBind(new Intent()));
        PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName("p", "c"), "sub1");
        OPSoundRecordActivity activity = Robolectric.buildActivity(OPSoundRecordActivity.class,
                new Intent().putExtra("phone_account_handle", account)).setup().get();
        // The service connection callback is posted to the main looper; idling delivers it before
        // the first click.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.id_record).performClick();
        // State 1 is the recording state, as the service test also shows after startRecording.
        assertEquals(1, activity.recordService.getState());

        // Half a second in, the recording is under one second long, so the stop is refused and the
        // state stays 1.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        activity.findViewById(R.id.id_record).performClick();
        assertEquals(app.getString(R.string.vm_greeting_len_too_short_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.recordService.getState());

        // 500 ms plus 1500 ms gives 2000 ms in all, which reaches the playback screen as
        // recordLength 2.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        activity.findViewById(R.id.id_record).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("insert", play.getAction());
        assertEquals(OPSoundPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2L, play.getLongExtra("recordLength", 0));
        assertEquals(account, play.getParcelableExtra("phone_account_handle"));
        assertTrue(play.getStringExtra("filePath").endsWith(".amr"));
    }
}
