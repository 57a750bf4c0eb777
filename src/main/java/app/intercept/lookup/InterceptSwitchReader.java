/*
 * Decides whether intercept notifications are enabled. If the system setting "spam_notification"
 * exists, its value is read through FeatureFlags. Otherwise the switch is read from the SMS
 * settings provider, defaulting to enabled when no row comes back, and the result is written
 * through FeatureFlags.putInt as 1 or 0.
 */
package app.intercept.lookup;

import app.dialer.core.log.DebugLog;
import a.c.f.incall.InCallAppInitializer;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import app.feature.FeatureFlags;
import app.ui.click.SettingsBase;
import app.intercept.model.InterceptSwitch;
import app.intercept.provider.SmsSettingsContract;

public class InterceptSwitchReader extends SettingsBase {
    public Context context = null;

    public InterceptSwitchReader(Context context) {
        this.context = context;
    }

    public InterceptSwitch readInterceptSwitch() {
        InterceptSwitch interceptSwitch = new InterceptSwitch();
        boolean hasLocalValue = false;
        // The local value exists only once the system setting has been written
        try {
            // Only existence is tested here, using the application context rather than the field;
            // the value itself is read through FeatureFlags below.
            Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "spam_notification");
            hasLocalValue = true;
        } catch (Settings.SettingNotFoundException e) {
        }
        if (hasLocalValue) {
            interceptSwitch.enabled = FeatureFlags.getBoolean("spam_notification", 0);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Get notification value from local side, value is ");
            stringBuilder.append(interceptSwitch.enabled);
            DebugLog.info("intercept_impl", stringBuilder.toString());
            return interceptSwitch;
        }

        boolean isFlagUpdated = true;
        // The selection is the literal "blocking_notification" with no arguments;
        // try-with-resources closes the cursor when one is returned.
        try (Cursor cursor = this.context.getContentResolver().query(SmsSettingsContract.settingsUri, SmsSettingsContract.SwitchSettings.columns, "blocking_notification", null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int switchColumn = cursor.getColumnIndex("intercept_switch");
                // Only the exact string "1" counts as enabled; null or any other value gives
                // false.
                isFlagUpdated = "1".equals(cursor.getString(switchColumn));
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Notification switch change to ");
                stringBuilder.append(isFlagUpdated);
                DebugLog.info("intercept_impl", stringBuilder.toString());
            } else {
                isFlagUpdated = true;
            }
            FeatureFlags.putInt("spam_notification", isFlagUpdated ? 1 : 0);
        } catch (Exception e) {
            // On any failure nothing is written back and the switch keeps the last value assigned,
            // which is true unless the cursor had already been read.
            DebugLog.error("intercept_impl", "update Notification settings values error." + e);
        }

        interceptSwitch.enabled = isFlagUpdated;
        return interceptSwitch;
    }
}
