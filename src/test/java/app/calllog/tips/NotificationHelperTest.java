/*
 * Checks that a second SIM notification replaces the first instead of adding one. The manager ends
 * up with a single entry, posted under tag "sim" and id 1001 on channel "phone_default". Its
 * expanded big text holds the newer message.
 */
package app.calllog.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void simNotificationReplacesTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.showSimNotification(context, "SIM 1 is not ready", android.R.drawable.stat_sys_warning);
        NotificationHelper.showSimNotification(context, "SIM 2 is not ready", android.R.drawable.stat_sys_warning);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Both calls post under the same tag and id, so the manager keeps one notification, not
        // two.
        assertEquals(1, shadowOf(manager).size());
        // The message is read back from the big-text extra, the field the helper fills with the
        // passed text.
        Notification shown = shadowOf(manager).getNotification("sim", 1001);
        assertEquals("SIM 2 is not ready", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("phone_default", shown.getChannelId());
    }
}
