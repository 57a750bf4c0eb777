/*
 * Fills call-log search result views with details looked up for one phone number: the latest
 * call's type icon, a time label and a SIM slot icon, plus a regional location string. The
 * constructor loads resources, a relative-time formatter and both SIM drawables once. Each
 * bindCallDetails call then queries the call log provider and reuses the shared Calendar and
 * subscription list, so calls on one instance share that state. bindRegionalLocation works on its
 * own and writes only when a location is found.
 */
package app.calllog.search;

import app.dialer.cache.DialerDataCache;
import app.calllog.tips.CallUtils;
import app.calllog.tips.RelativeTimeFormatter;
import app.core.dialer.permission.PermissionUtils;
import app.core.dialer.phone.PhoneNumberUtil;
import app.core.dialer.calllog.CallLogUriHelper;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dialer.calllogutils.CallTypeIconsView;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 呼叫记录的视图帮助
 * 绑定UI
 */
public class CallLogViewHelper {
    // 需要的栏
    public static final String[] CALL_LOG_PROJECTION = new String[]{
        "date",
        "duration",
        "type",
        "subscription_component_name",
        "subscription_id",
        "features"
    };

    public Context mContext;
    public final Resources mResources;

    public SubscriptionManager mSubscriptionManager;
    /**
     * Reloaded from the subscription manager on each dual-slot bind, so it reflects the SIMs
     * active at that moment.
     */
    public List<SubscriptionInfo> mActiveSubscriptions;
    // 时间计算
    public final Calendar mCalendar;
    public RelativeTimeFormatter mTimeFormatter;

    // sim卡图标
    public Drawable mSim1Drawable;
    public Drawable mSim2Drawable;

    /**
     * Both SIM drawables and the formatter are loaded once here and reused by every
     * bindCallDetails call.
     */
    public CallLogViewHelper(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        mCalendar = Calendar.getInstance();
        mTimeFormatter = new RelativeTimeFormatter(context, false);
        mSubscriptionManager = SubscriptionManager.from(context);
        mSim1Drawable = context.getResources()
            .getDrawable(R.drawable.oneplus_calllog_sim1);
        mSim2Drawable = context.getResources()
            .getDrawable(R.drawable.oneplus_calllog_sim2);
    }

    /**
     * 从数据库中获取最近一次呼叫记录，绑定到视图中
     * callType 呼叫类型
     * timeStr 呼叫时间
     * sim 使用的sim
     */
    public void bindCallDetails(String number,
                                CallTypeIconsView callType,
                                TextView timeStr, ImageView sim) {

        // An empty or null number, or missing call-log permission, returns before any query and
        // leaves all three views unchanged.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        if (!PermissionUtils.hasCallLogPermission(mContext)) {
            return;
        }

        // The limit parameter of 1 combined with the date DESC sort means the single row read is
        // the latest call whose stored number equals this exact string.
        Uri queryUri = CallLogUriHelper.getCallLogUri(mContext).buildUpon()
            .appendQueryParameter("limit",
                Integer.toString(1))
            .build();

        Cursor cursor = mContext.getContentResolver()
            .query(queryUri, CALL_LOG_PROJECTION, "number= ?", new String[]{number},
                "date DESC");

        try {
            // Column indexes follow CALL_LOG_PROJECTION: 0 date, 2 type, 3 subscription component
            // name, 4 subscription id, 5 features. If no row is found, no view is touched.
            if (cursor != null && cursor.moveToFirst()) {
                int callTypeInt = cursor.getInt(2);
                long date = cursor.getLong(0);
                int features = cursor.getInt(5);
                String simStr = cursor.getString(3);
                String simId = cursor.getString(4);
                // The icon view is cleared first so a reused view shows only this call's type; the
                // low bit (value 1) of features marks a video call.
                callType.clear();
                callType.add(callTypeInt);
                callType.setShowVideo((features & 1) == 1);
                callType.setVisibility(View.VISIBLE);

                String timeLabel;

                // Voicemail entries get an explicit date-and-time label unless the cache flag
                // skips it; every other call type uses the relative time formatter.
                if (callTypeInt == CallLog.Calls.VOICEMAIL_TYPE
                    && !DialerDataCache.skipVoicemailDateFormat) {
                    final CharSequence dateCsq;
                    if (DateUtils.isToday(date)) {
                        dateCsq = mResources
                            .getString(R.string.voicemailCallLogToday);

                    } else {
                        // 非今年的记录显示年份
                        mCalendar.setTimeInMillis(System.currentTimeMillis());
                        // mCalendar is set to now to read the current year, then to the call date,
                        // and this order matters because the one Calendar is reused. A voicemail
                        // from an earlier year gets FORMAT_SHOW_YEAR, one from this year
                        // FORMAT_NO_YEAR.
                        int currentYear = mCalendar.get(Calendar.YEAR);
                        mCalendar.setTimeInMillis(date);
                        int yearFlag = currentYear != mCalendar.get(Calendar.YEAR)
                            ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR;
                        dateCsq = DateUtils
                            .formatDateTime(mContext, date,
                                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | yearFlag);
                    }

                    final CharSequence timeSpecificCsq = DateUtils
                        .formatDateTime(mContext, date, DateUtils.FORMAT_SHOW_TIME);

                    // The format string joins the date part (the today label or the abbreviated
                    // date) with the clock time.
                    timeLabel = mResources
                        .getString(R.string.voicemailCallLogDateTimeFormat, dateCsq,
                            timeSpecificCsq);

                    // A null or empty result becomes an empty string before it reaches setText.
                    if (TextUtils.isEmpty(timeLabel)) {
                        timeLabel = "";
                    }

                    timeLabel = timeLabel.toString();
                } else {
                    timeLabel = mTimeFormatter.formatTimeText(date);
                }

                timeStr.setText(timeLabel);
                sim.setVisibility(View.VISIBLE);

                Drawable simIcon = null;

                // The SIM icon is chosen only when both slots are provisioned; otherwise null is
                // set, so the view is visible but shows no image.
                if (CallUtils.isBothSlotsProvisioned()) {
                    mActiveSubscriptions = mSubscriptionManager
                        .getActiveSubscriptionInfoList();
                    // A slot index of -1 gives no icon, 0 the first SIM drawable and any other
                    // index the second.
                    int slotId = PhoneNumberUtil
                        .findSubscriptionIndex(simStr,
                            simId, mActiveSubscriptions);
                    simIcon = -1 == slotId ? null
                        : (slotId == 0 ? mSim1Drawable : mSim2Drawable);
                }

                sim.setImageDrawable(simIcon);
            }
        } finally {
            // Closing in finally releases the cursor even if a view update throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 绑定号码区域名称
     */
    public void bindRegionalLocation(String number,
                                     TextView regional) {
        // When the lookup gives an empty or null string, the view keeps its earlier text and
        // visibility.
        String loc = OPYuloreUtil.getRegional(number);

        if (!TextUtils.isEmpty(loc)) {
            regional.setText(loc);
            regional.setVisibility(View.VISIBLE);
        }
    }
}
