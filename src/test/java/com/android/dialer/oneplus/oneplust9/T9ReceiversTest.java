package com.android.dialer.oneplus.oneplust9;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The manifest's receivers flag a rebuild of the T9 data when the time or the contacts data change. */
@RunWith(RobolectricTestRunner.class)
public class T9ReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences t9 = context.getSharedPreferences("com.ixlalor.dialer.t9", Context.MODE_PRIVATE);

    @Test
    public void timeChangeFlagsTheT9Data() {
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(t9.getBoolean("user_changed_time", false));
    }

    /** Robolectric drops the receiver's data scheme when it registers it, so the broadcast is delivered by hand to what the manifest resolves. */
    private void deliverDataCleared(String packageName) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.fromParts("package", packageName, null));
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(context, intent);
        }
    }

    @Test
    public void onlyTheContactsProvidersDataClearFlagsIt() throws Exception {
        deliverDataCleared("com.example.other");
        assertFalse(t9.getBoolean("contacts_provider_clear", false));
        deliverDataCleared("com.android.providers.contacts");
        assertTrue(t9.getBoolean("contacts_provider_clear", false));
    }
}
