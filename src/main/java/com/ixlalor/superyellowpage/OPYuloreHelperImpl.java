/*
 * Picks, during init, whether an OPTedHelperImpl backs this helper, then forwards every
 * OPYuloreHelper call to it. The choice uses a system parameter read by reflection, whether the
 * com.recognize.number package is installed, and Global settings flags. The helper and isIndia
 * fields hold that outcome. The no-argument constructor leaves helper null, so init(Context) or
 * the Context constructor must run first. Until then, or when no backend qualifies, every
 * forwarded call returns its fallback of false, null, -1 or nothing.
 */
package com.ixlalor.superyellowpage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class OPYuloreHelperImpl extends OPYuloreHelper {

    public static final String TAG = "OPYuloreHelperImpl";
    public static final String TED_FOR_INDIA_PACKAGE_NAME = "com.recognize.number";
    /**
     * Result of isIndiaVersion from the last init call; it is false until init runs.
     */
    public boolean isIndia = false;
    /**
     * Null means no backend qualified or init has not run, and every delegating method below
     * checks this before forwarding.
     */
    public OPYuloreHelper helper = null;

    public OPYuloreHelperImpl() {
        Log.i(TAG, "OPYuloreHelperImpl created");
    }

    /**
     * Treats any lookup that doesn't throw NameNotFoundException as installed.
     * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data.
     */
    private boolean isApkInstalled(Context context, String packageName) {
        PackageManager packageManager;
        boolean apkState = true;
        try {
            Log.d(TAG, "check package get packageInfo: packageName = " + packageName);
            packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "check package error.");
            apkState = false;
            e.printStackTrace();
        }
        return apkState;
    }

    /**
     * Reaches the hidden android.os.ServiceManager by reflection to get the "ParamService" binder.
     * It wraps that binder through IParamService$Stub.asInterface and reads integer parameter 24
     * synchronously. The result is true only when that value is 3. A missing class or method, a
     * null binder that makes getClass fail, or any invoke or cast error is logged and yields
     * false.
     */
    public static boolean isIndiaVersion(Context context) {
        boolean rightsData = false;
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager")
                    .getDeclaredMethod("getService", String.class);
            getServiceMethod.setAccessible(true);
            // The static getService is invoked with a null receiver.
            Object iBinder = getServiceMethod.invoke(null, "ParamService");

            Method asInterface = Class.forName("com.ixlalor.os.IParamService$Stub")
                    .getMethod("asInterface", IBinder.class);
            Object iParamService = asInterface.invoke(null, iBinder);

            Method getParamIntSYNC = iParamService.getClass()
                    .getMethod("getParamIntSYNC", int.class);
            int custFlag = (Integer) getParamIntSYNC.invoke(iParamService, 24);
            Log.d(TAG, "custFlag: " +custFlag);
            if (custFlag == 3) {
                rightsData = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "ex: " +e);
        }
        return rightsData;
    }

    /**
     * Each delegate from here on checks helper first and passes its arguments through unchanged.
     */
    public boolean deleteMark(Context context, String number) {
        if (helper == null) {
            return false;
        }
        return helper.deleteMark(context, number);
    }

    public boolean enableAutoConnection(Context context, boolean ishow) {
        if (helper == null) {
            return false;
        }
        return helper.enableAutoConnection(context, ishow);
    }

    /**
     * Gets all the mark Classify
     * @param context the context to get YuLore url
     * @return all the mark classifies, or null without a helper
     */
    public List<OPYellowPageFlag> getAllMarkClassifies(Context context) {
        if (helper == null) {
            return null;
        }
        return helper.getAllMarkClassifies(context);
    }

    public Bitmap getAndSaveYuloreLogoBitmap(Uri yuloreUri) {
        if (helper == null) {
            return null;
        }
        return helper.getAndSaveYuloreLogoBitmap(yuloreUri);
    }

    public byte[] getAndSaveYuloreLogoBytes(Uri yuloreUri) {
        if (helper == null) {
            return null;
        }
        return helper.getAndSaveYuloreLogoBytes(yuloreUri);
    }

    public ListDecodeData getDecodeDataAll(Context context) {
        if (helper == null) {
            return null;
        }
        return helper.getDecodeDataAll(context);
    }

    /**
     * -1 is the version reported when there is no backend.
     */
    public long getDecodeDataVersion(Context context) {
        if (helper == null) {
            return -1;
        }
        return helper.getDecodeDataVersion(context);
    }

    public int getDefaultRecognizeOn() {
        if (helper == null) {
            return -1;
        }
        return helper.getDefaultRecognizeOn();
    }

    public String getFormatUrl(String base, long time) {
        if (helper == null) {
            return null;
        }
        return helper.getFormatUrl(base, time);
    }

    public boolean getNetworkAccessStatus(Context context) {
        if (helper == null) {
            return false;
        }
        return helper.getNetworkAccessStatus(context);
    }

    public RecognitionTelephone getRecognitionTelephone(String number) {
        if (helper == null) {
            return null;
        }
        return helper.getRecognitionTelephone(number);
    }

    public String getRegional(Context context, String number) {
        if (helper == null) {
            return null;
        }
        return helper.getRegional(context, number);
    }

    public String getYellowPageString(RecognitionTelephone oPYellowPageNumInfo) {
        if (helper == null) {
            return null;
        }
        return helper.getYellowPageString(oPYellowPageNumInfo);
    }

    public Uri getYuloreLookupUri(String number, String name, String address) {
        if (helper == null) {
            return null;
        }
        return helper.getYuloreLookupUri(number, name, address);
    }

    public Uri getYulorePhotoUri(String name, String nickname, String address) {
        if (helper == null) {
            return null;
        }
        return helper.getYulorePhotoUri(name, nickname, address);
    }

    public Uri getYulorePhotoUriFromYuloreUri(Context context, Uri yuloreUri) {
        if (helper == null) {
            return null;
        }
        return helper.getYulorePhotoUriFromYuloreUri(context, yuloreUri);
    }

    /**
     * The steps run in a fixed order and only ever assign helper, never clear it, so a later init
     * that finds no backend keeps a helper from an earlier call. On an India build, the backend
     * depends only on the package being installed. On other builds, the package must be installed
     * and a Global setting must equal 1.
     */
    @Override
    public void init(Context context) {
        isIndia = isIndiaVersion(context);
        if (isIndia) {
            if (isApkInstalled(context, TED_FOR_INDIA_PACKAGE_NAME)) {
                helper = new OPTedHelperImpl(context);
            }
        } else if (isApkInstalled(context, TED_FOR_INDIA_PACKAGE_NAME)) {
            try {
                // getInt without a default throws SettingNotFoundException when the key is absent,
                // which sends control to the older key below.
                int emergencyAffordanceNeeded = Settings.Global.getInt(context.getContentResolver(), INDIA_MCC);
                if (emergencyAffordanceNeeded == 1) {
                    helper = new OPTedHelperImpl(context);
                }
            } catch (Settings.SettingNotFoundException e) {
                try {
                    // This read supplies -1 as a default, so a missing old key leaves helper null
                    // instead of throwing.
                    int emergencyAffordanceNeeded = Settings.Global.getInt(context.getContentResolver(), OLD_INDIA_MCC,-1);
                    if (emergencyAffordanceNeeded == 1) {
                        helper = new OPTedHelperImpl(context);
                    }
                } catch (Exception ne) {
                    Log.d(TAG, "init getInt emergencyAffordanceNeeded e = " + ne.toString());
                }
            } catch (Exception e) {
                Log.d(TAG, "init getInt emergencyAffordanceNeeded e1 = " + e.toString());
            }
        }
        // The Ted flag is set to true on every path, including those that leave helper null.
        setTed(true);

        Log.d(TAG, "init");
    }

    public boolean isMatchYellowPage(RecognitionTelephone numberInfo, RecognitionTelephone oldInfo) {
        if (helper == null) {
            return false;
        }
        return helper.isMatchYellowPage(numberInfo, oldInfo);
    }

    public boolean isSuportShopDetail() {
        if (helper == null) {
            return false;
        }
        return helper.isSuportShopDetail();
    }
    public boolean isSuportStatement() {
        if (helper == null) {
            return false;
        }
        return helper.isSuportStatement();
    }

    public boolean isSupport() {
        if (helper == null) {
            return false;
        }
        return helper.isSupport();
    }

    public boolean isSupportFlag() {
        if (helper == null) {
            return false;
        }
        return helper.isSupportFlag();
    }

    public boolean isYuloreUri(Context context, Uri uri) {
        if (helper == null) {
            return false;
        }
        return helper.isYuloreUri(context, uri);
    }

    public boolean markNumber(Context context, String number, OPYellowPageFlag markClassify, int type, int source) {
        if (helper == null) {
            return false;
        }
        return helper.markNumber(context, number, markClassify, type, source);
    }

    /**
     * uiType is forwarded in the abstract method's inCallLog position.
     */
    public RecognitionTelephone queryCalllogNumberInfo(Context context, String number, long matchId, int uiType, IOPNumCallback listener) {
        if (helper == null) {
            return null;
        }
        return helper.queryCalllogNumberInfo(context, number, matchId, uiType, listener);
    }

    /**
     * The boolean overload keeps the isIncoming direction, which the five-argument overloads below
     * don't take.
     */
    public RecognitionTelephone queryNumberInfo(Context context, boolean isIncoming, String number, long matchId, int queryMode, long queryHistory) {
        if (helper == null) {
            return null;
        }
        return helper.queryNumberInfo(context, isIncoming, number, matchId, queryMode, queryHistory);
    }

    public RecognitionTelephone querySMSNumberInfo(Context context, String number, String content, int uiType, long queryHistory) {
        if (helper == null) {
            return null;
        }
        return helper.querySMSNumberInfo(context, number, content, uiType, queryHistory);
    }

    public RecognitionTelephone queryYellowpageNumberInfo(Context context, String number, long matchId, int uiType, IOPNumCallback listener) {
        if (helper == null) {
            return null;
        }
        return helper.queryYellowpageNumberInfo(context, number, matchId, uiType, listener);
    }

    public void startShopDetailActivity(Context context, Uri uri) {
        if (helper == null) {
            return;
        }
        helper.startShopDetailActivity(context, uri);
    }

    public void startStatement(Context context, Uri yuloreUri) {
        if (helper == null) {
            return;
        }
        helper.startStatement(context, yuloreUri);
    }

    public void statementCorrectName(String datakey, String number, String oldName, String newName, String correctSubName) {
        if (helper == null) {
            return;
        }
        helper.statementCorrectName(datakey, number, oldName, newName, correctSubName);
    }

    public Uri getYuloreLookupUri(String number, String name, String address, String flag) {
        if (helper == null) {
            return null;
        }
        return helper.getYuloreLookupUri(number, name, address, flag);
    }

    /**
     * This overload takes no direction flag and forwards queryType as the query argument.
     */
    public RecognitionTelephone queryNumberInfo(Context context, String number, long matchId, int queryType, long queryHistory) {
        if (helper == null) {
            return null;
        }
        return helper.queryNumberInfo(context, number, matchId, queryType, queryHistory);
    }

    public RecognitionTelephone querySMSNumberInfo(Context context, String number, String content, int uiType, IOPNumCallback listener) {
        if (helper == null) {
            return null;
        }
        return helper.querySMSNumberInfo(context, number, content, uiType, listener);
    }

    /**
     * Unlike the no-argument constructor, this one runs init immediately, so helper is resolved
     * before any call.
     */
    public OPYuloreHelperImpl(Context context) {
        init(context);
    }

    /**
     * The callback overload passes the listener through, and without a helper the listener is not
     * handed to anything.
     */
    public RecognitionTelephone queryNumberInfo(Context context, String number, long matchId, int query, IOPNumCallback listener) {
        if (helper == null) {
            return null;
        }
        return helper.queryNumberInfo(context, number, matchId, query, listener);
    }

}
