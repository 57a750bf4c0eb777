/*
 * Robolectric tests of the questions the main screen asks on start: whether to turn on caller
 * recognition and whether to use video calling. The dialogs are shown from background threads, so
 * awaitDialog polls the shown dialogs by title, and a null result stands for a question that never
 * came. Answers are checked through FeatureFlags and by starting the activity a second time after
 * ShadowDialog.reset, so a dialog from the first start cannot be counted again.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.feature.FeatureFlags;

import com.ixlalor.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialtactsQuestionsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts the main screen from the same host setup.
        OPDialtactsActivityTest.setUpHost();
    }

    /** The questions are asked from background threads: waits for the one with this title. */
    private static AlertDialog awaitDialog(OPDialtactsActivity activity, int title) throws InterruptedException {
        // Polls for about two seconds, in 100 rounds of main-looper idling and a 20 ms sleep. A
        // question that never appears costs the whole wait before null is returned.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The title is read from the appcompat alertTitle view, so only dialogs that
                // contain that view can match.
                TextView shown = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                if (dialog.isShowing() && shown != null
                        && activity.getString(title).equals(shown.getText().toString())) {
                    return (AlertDialog) dialog;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstStartAsksAboutRecognitionOnce() throws Exception {
        OPDialtactsActivity activity = Robolectric.setupActivity(OPDialtactsActivity.class);
        AlertDialog question = awaitDialog(activity, R.string.op_caller_recognition_title);
        activity.recognizeCheckBox.setChecked(false);
        // The flag is polled the same way as the dialog, up to 100 rounds, before it is asserted.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !FeatureFlags.isFeatureEnabled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(FeatureFlags.isFeatureEnabled());
        // Once the question is answered, the box can no longer be changed.
        assertFalse(activity.recognizeCheckBox.isEnabled());

        // Forgetting the dialogs already shown keeps the first question from being found for the
        // second activity.
        ShadowDialog.reset();
        OPDialtactsActivity again = Robolectric.setupActivity(OPDialtactsActivity.class);
        assertNull(awaitDialog(again, R.string.op_caller_recognition_title));
    }

    @Test
    public void callerIdTurnedOffInTheGuideIsNotAskedAgain() throws Exception {
        // The guide's caller identification choice is committed before the guide starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("switch_title_caller_identification", false).commit();
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.startButton).performClick();
        // The main screen is started with exactly the intent the guide launched.
        OPDialtactsActivity main = Robolectric.buildActivity(OPDialtactsActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();

        assertNull(awaitDialog(main, R.string.op_caller_recognition_title));
        assertFalse(FeatureFlags.isFeatureEnabled());
    }

    /** The video calling box of the video calling question. */
    private static CheckBox videoCallBox(AlertDialog question) {
        ArrayList<View> videoCall = new ArrayList<>();
        // findViewsWithText also picks up other views showing this text, such as the title, so
        // only CheckBox views are kept. The first is returned, and get throws if there is none.
        question.getWindow().getDecorView().findViewsWithText(videoCall,
                question.getContext().getString(R.string.op_video_call_title), View.FIND_VIEWS_WITH_TEXT);
        videoCall.removeIf(view -> !(view instanceof CheckBox));
        return (CheckBox) videoCall.get(0);
    }

    @Test
    public void videoCallingAnswerIsKeptWhenAsked() throws Exception {
        OPDialtactsActivity activity = Robolectric.setupActivity(OPDialtactsActivity.class);
        AlertDialog question = awaitDialog(activity, R.string.op_video_call_title);
        // The box starts ticked, and the click unticks it.
        assertTrue(videoCallBox(question).isChecked());
        videoCallBox(question).performClick();

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Leaves 200 ms for work started by the answer to finish before the next start.
        Thread.sleep(200);
        // "Do not ask again" was left unticked: asked again on the next start, from the answer kept.
        ShadowDialog.reset();
        OPDialtactsActivity again = Robolectric.setupActivity(OPDialtactsActivity.class);
        // The repeated question shows the box as it was answered, unticked.
        assertFalse(videoCallBox(awaitDialog(again, R.string.op_video_call_title)).isChecked());
        // After saveDialogCheckboxState stores true, checkVideoCallState called with true must
        // return false.
        OPDialtactsActivity.saveDialogCheckboxState(activity, true);
        assertFalse(OPDialtactsActivity.checkVideoCallState(activity, true));
    }
}
