/*
 * Holds dialer-wide state: device feature flags fixed when the class loads, taken from carrier
 * feature queries and system properties, plus static flags mirrored from system settings. The
 * constructor records the dialer tag and the user type, then starts InitDatasThread. initialize()
 * does its work only the first time it is called in the process. It reads the stored theme mode
 * and several settings and registers settingsObserver, partly on a background thread.
 * settingsObserver keeps the setting flags current and repaints the navigation bars of the
 * activities in sNavigationColorMap and sVisibleActivties when the navigation mode changes.
 * Callers reach the instance through get(Activity), which asks the application.
 */
package app.dialer.cache;

import app.core.contacts.search.t9.T9Initializer;
import app.res.drawable3.util.CarrierUtils;
import app.dialer.util.text.StringUtils2;
import app.contacts.model.AccountCacheHelper;
import app.dialer.application.core.CacheApplication;
import app.contacts.filter.AccountFilterManager;
import app.dialer.cache.theme.RttChatPanel;
import app.core.dialer.photo.ContactPhotoLoader;
import app.telecom.duo.DuoCarrierFilter;
import app.dialer.util.PhoneNumberUtil;
import app.dialer.telephony.QcNvHelper;
import app.dialer.common.concurrent.ThreadUtils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.BidiFormatter;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DialerDataCache {
    public Context context;
    /**
     * -1 means no theme mode is known; initialize() loads it from "key_last_theme_mode", and
     * setLastThemeMode keeps memory and preferences in step.
     */
    public int lastThemeMode = -1;

    public SharedPreferences preferences;

    public static boolean t9Used;
    public static int themeColor;

    /**
     * Static, so a second initialize() call does nothing, even on another DialerDataCache
     * instance.
     */
    public static boolean initialized = false;

    public static boolean skipGestureRoute = false;

    static {
        // Looks up the notch setting name by reflection; the value is not used.
        try {
            Class settingsClass = Class.forName(Settings.System.class.getName());
            String notchIgnoreName = (String) settingsClass.getField("OP_CAMERA_NOTCH_IGNORE").get(settingsClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static String dialerTag = null;
    public static boolean isSystemUser = false;

    public static final boolean isGlobalSku = CarrierUtils.isFeatureSupported("OP_FEATURE_SKU_GLOBAL");
    /**
     * True when the UST feature is on and the carrier property has one value, or when the same
     * property equals either of two other codes; the property is read up to three times.
     */
    public static final boolean isUstMode = (CarrierUtils.isFeatureSupported("OP_FEATURE_UST_MODE") && "tmo".equals(CarrierUtils.getSystemProperty("ro.boot.opcarrier"))) ||
            "C427".equals(CarrierUtils.getSystemProperty("ro.boot.opcarrier")) || "C303".equals(CarrierUtils.getSystemProperty("ro.boot.opcarrier"));
    public static final boolean isSprint = CarrierUtils.isFeatureSupported("OP_FEATURE_USS") && "sprint".equals(CarrierUtils.getSystemProperty("ro.boot.opcarrier"));
    public static final boolean isC427 = "C427".equals(CarrierUtils.getSystemProperty("ro.boot.opcarrier"));
    public static final boolean isUsvMode = CarrierUtils.isFeatureSupported("OP_FEATURE_USV_MODE");
    /**
     * These combinations read fields declared above them and must stay below those fields, since
     * static initializers run in textual order.
     */
    public static final boolean isUstOrUsv = isUstMode || isUsvMode;
    public static final boolean isUstOrUss = isUstMode || isSprint;
    public static final boolean isUssOrUsv = isSprint || isUsvMode;
    public static final boolean hasLinearVibrationMotor = CarrierUtils.isFeatureSupported("OP_FEATURE_X_LINEAR_VIBRATION_MOTOR");
    /**
     * Both of these need UST mode as well as their own feature flag.
     */
    public static final boolean hasNvvm = isUstMode && CarrierUtils.isFeatureSupported("OP_FEATURE_UST_NVVM");
    public static final boolean hasEc = isUstMode && CarrierUtils.isFeatureSupported("OP_FEATURE_UST_EC");

    private static final String OP_CAMERA_NOTCH_IGNORE = "op_camera_notch_ignore";
    /**
     * Nonzero in the system setting means true; initialize() sets it and settingsObserver updates
     * it.
     */
    public static boolean cameraNotchIgnore;

    public static boolean historyDialBack;
    private static final String OP_CALL_HISTORY_DIAL_BACK = "op_call_history_dial_back";

    public static boolean talkBackEnabled = false;

    public static boolean canBlockNumbers;

    public static boolean endCallButtonShowWifiIcon = false;

    /**
     * Maps each activity to its own navigation bar color, which is restored when gesture
     * navigation turns on; the initial capacity is 5.
     */
    public ConcurrentHashMap<Activity, Integer> sNavigationColorMap = new ConcurrentHashMap<Activity, Integer>(5);
    /**
     * Under gesture navigation these activities get a transparent bar and the 0x00000200
     * visibility bit.
     */
    public ArrayList<Activity> sVisibleActivties = new ArrayList<Activity>(5);

    public static boolean gestureNavigation;
    /** The navigation_mode value of gesture navigation. */
    private static final int NAV_BAR_MODE_GESTURAL = 2;

    /**
     * With a main-looper Handler, onChange runs on the main thread.
     */
    public ContentObserver settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        // One observer serves all four registered URIs; each branch rereads only the setting whose
        // URI matched and rewrites the matching static flag.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if(uri.equals(Settings.Global.getUriFor(OP_CALL_HISTORY_DIAL_BACK))) {
                historyDialBack = Settings.Global.getInt(context.getContentResolver(), OP_CALL_HISTORY_DIAL_BACK, 0) != 0;
                Log.d("OPDialerDataCache", "mHistoryDialBack = " + historyDialBack);
            }else if(uri.equals(Settings.System.getUriFor(OP_CAMERA_NOTCH_IGNORE))) {
                cameraNotchIgnore = Settings.System.getInt(context.getContentResolver(), OP_CAMERA_NOTCH_IGNORE, 0) != 0;
            } else if (uri.equals(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))){
                talkBackEnabled = isTalkBackEnabled(context);
            } else if (uri.equals(Settings.Secure.getUriFor("navigation_mode"))) {
                // Only the value 2 counts as gestural; a missing setting reads as 0, so
                // gestureNavigation becomes false.
                gestureNavigation = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAV_BAR_MODE_GESTURAL;
                Set<Activity> activities = sNavigationColorMap.keySet();
                // With gestures off each mapped activity gets the default control background
                // color; with gestures on it gets back the color stored for it.
                for(Activity activity : activities) {
                    if (!gestureNavigation) {
                        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.op_control_bg_color_default, null));
                    } else {
                        activity.getWindow().setNavigationBarColor(sNavigationColorMap.get(activity));
                    }
                }
                // Runs after the map loop, so an activity present in both ends with this loop's
                // color: transparent under gesture navigation.
                for(Activity activity : sVisibleActivties) {
                    if (gestureNavigation) {
                        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
                        // OR keeps every other visibility flag and sets only this bit; the else
                        // branch uses AND with its complement to clear only this bit.
                        activity.getWindow().getDecorView().setSystemUiVisibility(flag | 0x00000200);
                        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
                    } else {
                        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
                        activity.getWindow().getDecorView().setSystemUiVisibility(flag & (~0x00000200));
                        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.op_control_bg_color_default, null));
                    }
                }
            }
        }
    };

    /**
     * Stores the context for settingsObserver and initialize(), which both read it, then does the
     * per-process setup that does not wait for initialize().
     */
    public DialerDataCache(Context context) {
        this.context = context;
        DialerDataCache.dialerTag = PhoneNumberUtil.getDialerTag(context);
        ContactPhotoLoader.getInstance(context);
        try {
            UserManager mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // If the lookup throws, the exception is only printed and isSystemUser keeps its
            // previous value, false at first.
            isSystemUser = mUserManager.isSystemUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned value is discarded.
        context.getResources().getInteger(R.integer.fade_duration);
        BidiFormatter.getInstance();
        Log.d("OPDialerDataCache", "initDatas initDatas done");
        // The thread runs concurrently, so canBlockNumbers may still be false when the constructor
        // returns.
        new InitDatasThread(this, "OPDialerDataCache_initDatas", context).start();
        endCallButtonShowWifiIcon = context.getResources().getBoolean(R.bool.op_end_call_button_show_wifi_icon);
        Log.d("OPDialerDataCache", "initDatas: mEndCallButtonShowWifiIcon = " + DialerDataCache.endCallButtonShowWifiIcon);
    }

    public void initialize() {
        if(!initialized){
            // Until this runs, preferences is null, and setLastThemeMode changes only the
            // in-memory value.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            T9Initializer.initialize(context);
            int themeMode = -1;
            // themeMode stays -1 when getInt throws IllegalArgumentException.
            if (preferences != null) {
                try {
                    themeMode = preferences.getInt("key_last_theme_mode", -1);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            lastThemeMode = themeMode;
            DialerDataCache.historyDialBack = Settings.Global.getInt(context.getContentResolver(), OP_CALL_HISTORY_DIAL_BACK, 0) != 0;

            Log.d("OPDialerDataCache", "mHistoryDialBack init = " + historyDialBack);

            DialerDataCache.cameraNotchIgnore = Settings.System.getInt(context.getContentResolver(), OP_CAMERA_NOTCH_IGNORE, 0) != 0;
            gestureNavigation = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAV_BAR_MODE_GESTURAL;
            // The navigation-mode observer is registered on the calling thread; the dial-back and
            // notch observers are registered later, inside the background task.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("navigation_mode"),
                    false, settingsObserver);
            // Runs after initialize() returns and may still be running after initialized is true.
            // updateTalkBackState registers the accessibility observer only when the TalkBack
            // service is installed.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DuoCarrierFilter.getInstance(context).refreshConfig();
                    AccountCacheHelper.getInstance(context);
                    updateTalkBackState(context);
                    OPYuloreUtil.init(context);
                    AccountFilterManager.init(context);
                    context.getContentResolver().registerContentObserver(
                            Settings.Global.getUriFor(OP_CALL_HISTORY_DIAL_BACK),
                            false, settingsObserver);
                    context.getContentResolver().registerContentObserver(
                            Settings.System.getUriFor(OP_CAMERA_NOTCH_IGNORE),
                            false, settingsObserver);
                    // Both Exception and Error are caught, so a failure here is only logged and
                    // does not end the background task.
                    try {
                        QcNvHelper.initQcNvItems(context);
                    } catch (Exception e) {
                        StringUtils2.logException(e, StringUtils2.newStringBuilder("initQcNvItems Exception:"), "OPDialerDataCache");
                    } catch(Error error) {
                        Log.e("OPDialerDataCache", StringUtils2.newStringBuilder("initQcNvItems Error error = ").append(error.toString()).toString());
                    }
                }
            });
            try {
                // t9Used is false when the key is absent or when getBoolean throws
                // IllegalArgumentException.
                DialerDataCache.t9Used = this.preferences.getBoolean("t9_used", false);
            } catch (IllegalArgumentException e) {
                t9Used = false;
            }
            themeColor = RttChatPanel.getThemeColor(context);
            // Set last, after themeColor is read, so later calls skip all of the above.
            initialized = true;
        }
    }

    /**
     * The setting lists the enabled service component names, and this checks whether the TalkBack
     * component name appears as a substring; a null setting (nothing enabled) gives false.
     */
    public final boolean isTalkBackEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if(enabled != null){
            return enabled.contains("com.google.android.marvin.talkback"
                    + "/com.google.android.marvin.talkback.TalkBackService");
        }
        return false;
    }

    /**
     * Casts the application to CacheApplication; a different application class makes this throw
     * ClassCastException.
     */
    public static DialerDataCache get(Activity context) {
        return ((CacheApplication) context.getApplication()).getDialerDataCache();
    }

    public void setLastThemeMode(int themeMode) {
        Log.d("OPDialerDataCache", "storeLastThemeMode mLastThemeMode = " + this.lastThemeMode + ";themeMode = " + themeMode);

        // Only a changed value is stored; apply() writes the preference asynchronously.
        if (themeMode != this.lastThemeMode) {
            this.lastThemeMode = themeMode;
            if (this.preferences != null) {
                this.preferences.edit().putInt("key_last_theme_mode", themeMode).apply();
            }
        }
    }

    // Tracks the TalkBack state if the TalkBack service is installed.
    public final void updateTalkBackState(Context context){

        // The manager comes from the context parameter, while the enabled check and the observer
        // registration use this.context.
        AccessibilityManager accessibilityManager = context.getSystemService(AccessibilityManager.class);
        if (accessibilityManager != null) {
            List<AccessibilityServiceInfo> list = accessibilityManager.getInstalledAccessibilityServiceList();
            if (list != null) {
                // At the first installed service whose package and class both match TalkBack,
                // reads the current state, registers settingsObserver for the enabled-services
                // list and stops. With no match, talkBackEnabled keeps its value and no observer
                // is added.
                for (int i = 0, count = list.size(); i < count; i++) {
                    AccessibilityServiceInfo accessibilityServiceInfo = list.get(i);

                    ServiceInfo serviceInfo = accessibilityServiceInfo.getResolveInfo().serviceInfo;

                    String markvinTalkbackName = "com.google.android.marvin.talkback.TalkBackService";
                    if ("com.google.android.marvin.talkback".equals(serviceInfo.packageName)
                            && markvinTalkbackName.equals(serviceInfo.name)) {
                        talkBackEnabled = isTalkBackEnabled(this.context);
                        this.context.getContentResolver().registerContentObserver(
                                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                                false, settingsObserver);
                        return;
                    }
                }
            }
        }
    }

    /** One-way video (show me / hide me) is offered on Verizon (USV) devices. */
    public static final boolean supportsOneWayVideo = isUsvMode;
    /** The country of the cached number formats (E.164 for Duo, the personal view's number). */
    public static String countryIso = java.util.Locale.getDefault().getCountry();
    /** Whether call log rows and call details show the number's location. */
    public static boolean showLocation = true;
    /** Whether call details show the formatted number instead of the number line's text. */
    public static boolean showFormattedNumber = false;
    /** Whether voicemail rows show the plain call date instead of the voicemail date format. */
    public static boolean skipVoicemailDateFormat = false;
    /** Whether open call details reload when the call log changes. */
    public static boolean refreshOnChange = true;
    /** Whether call details reload on every change, even when refreshOnChange is off. */
    public static boolean forceRefresh = false;
    /** The global build shows caller ID: the recognized name and region of a stranger's number. */
    public static final boolean supportsCallerId = isGlobalSku;

    /** On while the device runs a carrier's lab tests, which switch visual voicemail themselves. */
    public static boolean labTestMode;
    /** In-call screen options, off by default: the video card on the voice screen, the compact contact card,
     * the RCS caller video photo, the attempting-HD icon, the video conference buttons, the video insets,
     * the enriched call card, the carrier's restricted buttons (checked against the call's capabilities),
     * the automatic RTT upgrade and hold during a video call. */
    public static boolean videoUiEnabled;
    public static boolean compactLayout;
    public static boolean rcsPhotoEnabled;
    public static boolean attemptingHdIcon;
    public static boolean videoConferenceButtons;
    public static boolean skipVideoInsets;
    public static boolean enrichedCallEnabled;
    public static boolean restrictedMode;
    public static boolean checkCarrierCapability;
    public static boolean autoRttUpgrade;
    public static boolean allowHoldForVideo;
}
