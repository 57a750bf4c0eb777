/*
 * Checks that a horizontal OpProgressDialog shows its progress on the bar and as two texts, count
 * over max and a percentage. The style field is set before show and the max before any progress,
 * and each setProgress is checked after the main looper idles. With max 10, progress 3 gives
 * "3/10" and "30%", and progress 7 gives "7/10" and "70%".
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OpProgressDialogTest {
    @Test
    public void horizontalDialogShowsCountAndPercentOfItsProgress() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class)
                .setup().get();
        // An AppCompat theme is applied before the dialog is built from this activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        OpProgressDialog dialog = new OpProgressDialog(activity);
        dialog.progressStyle = ProgressDialog.STYLE_HORIZONTAL;
        dialog.setMax(10);
        dialog.show();
        dialog.setProgress(3);
        ShadowLooper.idleMainLooper();

        assertEquals(10, dialog.progressBar.getMax());
        assertEquals(3, dialog.progressBar.getProgress());
        assertEquals("3/10", dialog.progressNumberView.getText().toString());
        assertEquals("30%", dialog.progressPercentView.getText().toString());

        dialog.setProgress(7);
        ShadowLooper.idleMainLooper();
        assertEquals("7/10", dialog.progressNumberView.getText().toString());
        assertEquals("70%", dialog.progressPercentView.getText().toString());
    }
}
