/*
 * Checks the interception notifications through Robolectric's notification manager shadow. A
 * pass-reason notification is posted once per known reason, under that reason's own id. Firing the
 * tips notification's first action stores interception_tips_closed as true in the default shared
 * preferences.
 */
package app.intercept.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The notifications the intercept broadcasts post (J7) and the tips receiver they lead to (J9). */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void eachPassReasonIsAnnouncedOnceAndOthersNever() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));

        // An unknown reason posts nothing, while DUPLICATE_CALL posts id 1100. The count of 1
        // shows that the unknown reason added no notification.
        NotificationHelper.sendPassReasonNotification(context, "SOMETHING_ELSE");
        NotificationHelper.sendPassReasonNotification(context, "DUPLICATE_CALL");
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1100));
        NotificationHelper.cancelNotification(context, 1100);

        // After the cancel, a second DUPLICATE_CALL posts nothing, because that reason was already
        // announced. POOR_TAGGED_TIMES then posts id 1101, so the count is again 1.
        NotificationHelper.sendPassReasonNotification(context, "DUPLICATE_CALL");
        NotificationHelper.sendPassReasonNotification(context, "POOR_TAGGED_TIMES");
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1101));
    }

    @Test
    public void tipsNotificationActionClosesTheTips() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.sendTipsNotification(context);
        Notification tips = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1080);
        // Sends the action's pending intent. Idling delivers the resulting broadcast to the tips
        // receiver before preferences are read.
        tips.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("interception_tips_closed", false));
    }
}
