/*
 * Runs once per start and uses timestamps kept in shared preferences to decide whether a weekly
 * and a daily reporting cycle are due. Each due cycle sends its values through MdmReporter. The
 * weekly block runs first and reports gesture settings, the contact group usage counter and
 * whether a personal vCard profile is on. The daily block reports the group counter again and
 * resets it in system settings. It then starts WeeklyAnswerStatsTask and, when interception is
 * configured, MissedInterceptRateTask on background threads. Each block checks MdmUtils.isEnabled
 * on its own.
 */
package app.mdm.report;

import a.c.f.incall.InCallManager;
import app.dialer.util.text.StringUtils2;
import app.dialer.common.concurrent.ThreadUtils;
import app.feature.FeatureFlags;
import app.res.drawable3.util.CarrierUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

/**
 * Uploads MDM data daily or weekly.
 */
public final class MdmReportThread extends Thread {

    public final Context context;

    public MdmReportThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
    	
    	 // Weekly report
        if (MdmUtils.isEnabled(this.context)) {
            // Check if it's another week.
            SharedPreferences mdmSharedPrefs = this.context.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            // -1 means no weekly report has been stamped yet.
            long previousWeeklyTime = mdmSharedPrefs.getLong("last_weekly_mdm_time", -1);

            boolean isAnotherWeeklyCycle = false;
            // A first run counts as due and stores the current time, so the next weekly cycle
            // comes only after more than seven days.
            if (previousWeeklyTime == -1) {
                isAnotherWeeklyCycle = true;
                // The stamp is saved before any value is sent, so a failed report is not retried
                // until the next cycle.
                SharedPreferences.Editor editor = mdmSharedPrefs.edit();
                editor.putLong("last_weekly_mdm_time", currentTime);
                editor.apply();
            } else if (previousWeeklyTime > currentTime || currentTime - previousWeeklyTime > 604800000L) {
                isAnotherWeeklyCycle = true;
                SharedPreferences.Editor editor = mdmSharedPrefs.edit();
                editor.putLong("last_weekly_mdm_time", currentTime);
                editor.apply();
            }
            StringUtils2.logBoolean("isAnotherWeeklyCycle: ", isAnotherWeeklyCycle, "MDMUtils");

            if (isAnotherWeeklyCycle && MdmReporter.getInstance() != null) {
            	// Answer call by gesture.
            	boolean isGestureEnabled = InCallManager.isAnswerCallEnabled();
            	MdmReporter.getInstance().reportValue("phone.setting", "gestureon", CarrierUtils.booleanToString(isGestureEnabled));

            	boolean isAsyncCallEnabled = InCallManager.isRouteAudioEnabled();
            	MdmReporter.getInstance().reportValue("phone.setting", "gestureon", CarrierUtils.booleanToString(isAsyncCallEnabled));

            	// Contact group usage.
            	int totalNum = Settings.System.getInt(this.context.getContentResolver(), "group_used_count", 0);
            	Log.d("MDMUtils", "Group total " + totalNum);
            	MdmReporter.getInstance().reportValue("contact.group", "used", String.valueOf(totalNum));
            	FeatureFlags.setInt("group_used_count", 0);

            	// my vCard.
            	SharedPreferences preferences = context.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
            	boolean isPersonalProfileEnabled = preferences.getBoolean("personal_profile_state", false);
            	Log.i("MDMUtils", "hasPersonalVCard: " + isPersonalProfileEnabled);
            	MdmReporter.getInstance().reportValue("contact.content", "myself",
            			CarrierUtils.booleanToString(isPersonalProfileEnabled));
            }         
        }        
    	
        if (MdmUtils.isEnabled(this.context)) {
            SharedPreferences mdmSharedPrefs = this.context.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            // Same first-run and future-stamp rules as the weekly block, with 86400000 ms (one
            // day) as the interval.
            long previousDailyTime = mdmSharedPrefs.getLong("last_daily_mdm_time", -1);

            boolean isAnotherDailyCycle = false;
            if (previousDailyTime == -1) {
                isAnotherDailyCycle = true;
                SharedPreferences.Editor editor = mdmSharedPrefs.edit();
                editor.putLong("last_daily_mdm_time", currentTime);
                editor.apply();
            } else if (previousDailyTime > currentTime || currentTime - previousDailyTime > 86400000L) {
                isAnotherDailyCycle = true;
                SharedPreferences.Editor editor = mdmSharedPrefs.edit();
                editor.putLong("last_daily_mdm_time", currentTime);
                editor.apply();
            }
            StringUtils2.logBoolean("isAnotherDailyCycle: ", isAnotherDailyCycle, "MDMUtils");

            if (isAnotherDailyCycle && MdmReporter.getInstance() != null) {
            	// Runs on a background thread and is not awaited; the rest of this block continues
            	// at once.
            	ThreadUtils.runInBackground(new WeeklyAnswerStatsTask());

            	// Contact group usage.
                int totalNum = Settings.System.getInt(context.getContentResolver(), "group_used_count", 0);
                Log.d("MDMUtils", "sendDailyReportForContactGroup() - Group total " + totalNum);
                MdmReporter.getInstance().reportValue("contact.group", "used", String.valueOf(totalNum));
                try {
                    // Writing a system setting can throw SecurityException when the app lacks
                    // permission; catching it lets the intercept check below still run.
                    Settings.System.putInt(context.getContentResolver(), "group_used_count", 0);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                // The intercept-rate task is started only when this setting is non-zero, and its
                // default when absent is 0.
                if (Settings.System.getInt(context.getContentResolver(), "op_intercept_specified_type_number", 0) != 0) {
                    ThreadUtils.runInBackground(new MissedInterceptRateTask(context));
                }
            }
        }    	
    }
}
