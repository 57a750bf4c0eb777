/*
 * Wraps a lazily created OPYuloreHelper behind static methods for number recognition, marking and
 * yellow-page lookups, and adds incoming-call interception logic built on Settings.System values
 * and call-log queries. init must run first, because nearly every method checks the shared static
 * mOPYuloreHelper and returns false, null or -1 while it is unset; mContext and the cached
 * stranger-recognition switch are set in the same call. For interception, getInterceptedResult
 * reads three switches, asks getNumberInInterceptedType whether the number's tag type is in the
 * stored '#'-separated type list, can waive interception through the duplicate-call checks, and
 * finally attaches a "type#displayName" string from getInterceptedInformation.
 */
package com.ixlalor.superyellowpage;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OPYuloreUtil {
    public static final String TAG = "OPYuloreUtil";
    /**
     * Broadcast sent after a successful flagTelNumber or cancelTelNumberFlag, and after every
     * statementCorrectName call while a helper exists; the MARK_NUMBER_KEY extra carries the
     * number as it was passed to the helper.
     */
    public static final String ACTION_MARK_NUMBER_CHANGED = "com.ixlalor.contacts.action.MARK_NUMBER_CHANGED";
    public static final String MARK_NUMBER_KEY = "KEY_MARK_NUMBER";

    /**
     * Stays null until init gets a non-null helper from the factory; each delegating method checks
     * it before calling through.
     */
    public static OPYuloreHelper mOPYuloreHelper = null;
    /**
     * Application context captured in init and reused by every later helper call, broadcast and
     * content query.
     */
    public static Context mContext = null;

    /**
     * Cached copy of the OP_STRANGER_RECOGNIZE_ON setting, refreshed only by init and by a
     * successful setStrangerRecognizeOn; isSupportFlag reads this cache, not the setting.
     */
    public static boolean mStrangerRecognizeOn = false;
    public static final String OP_STRANGER_RECOGNIZE_ON = "op_stranger_recognize_on";

    public static final String OP_INTERCEPT_EMPTY_NUMBER = "op_intercept_empty_number";

	/**
	 * When this switch is on, a number whose tag type matches still needs at least
	 * OP_MINIMUM_MARKED_TIMES marks before it is intercepted; when off, any match is intercepted.
	 */
	public static final String OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS = "OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS";
    public static final boolean OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS_DEFAULT_VALUE = true;

    // when one tag types selected, stop intercept duplicate calls in 15 minutes
    // true: do not intercept duplicate calls in 15 minutes
    // false: intercept all incoming calls
    public static final String OP_STOP_INTERCEPT_DUPLICATE_CALL = "op_stop_intercept_duplicate_call";
    public static final boolean OP_STOP_INTERCEPT_DUPLICATE_CALL_DEFAULT_VALUE = true;

    /**
     * Master switch for type-based interception; with the default false, getInterceptedResult
     * returns the default pass result without querying anything.
     */
    public static final String OP_INTERCEPT_SPECIFIED_TYPE_NUMBER = "op_intercept_specified_type_number";
    public static final boolean OP_INTERCEPT_SPECIFIED_TYPE_NUMBER_DEFAULT_VALUE = false;
    /**
     * Settings.System key holding the intercepted tag types as integers joined by
     * OP_INTERCEPTED_TYPES_SEPARATOR, for example "3#7".
     */
    public static final String OP_INTERCEPTED_TYPES = "op_intercepted_types";
    public static final String OP_INTERCEPTED_TYPES_SEPARATOR = "#";
    public static final String OP_INTERCEPTED_TYPES_DEFAULT_VALUE = OPYellowPageFlag.DEFAULT_INTERCEPTED_TYPES;

    /**
     * Compared with RecognitionTelephone.getMarkerCounter in getNumberInInterceptedType; a count
     * of exactly 20 is enough.
     */
    public static final int OP_MINIMUM_MARKED_TIMES = 20;
    public static final long OP_FILTER_INCOMING_CALL_TIMEOUT = 1000;
    public static final long OP_FILTER_INCOMING_CALL_MORE_TIMEOUT = OP_FILTER_INCOMING_CALL_TIMEOUT * 2;
    /**
     * Window in minutes used by the duplicate-call checks that can waive interception.
     */
    public static final int OP_MINUTE_INTERVAL_LIMIT = 15;
    /**
     * When the threshold passed to isDuplicateInCallLog equals this exact value, the newest
     * matching call-log row is skipped and the one before it is tested; any other threshold tests
     * the newest row.
     */
    public static final long OP_GAP_TIME_USED_IN_QUERYING_DUPLICATE_CALLLOG = 5000;

    /**
     * Why a call was let through; getNumberInInterceptedType sets NO_MATCHED_TAG or
     * POOR_TAGGED_TIMES, and getInterceptedResult sets DUPLICATE_CALL.
     */
    public static enum PassReason {
        NO_MATCHED_TAG,
        DUPLICATE_CALL,
        POOR_TAGGED_TIMES,
    }

    /**
     * Mutable result of the interception decision; getInterceptedResult and
     * getNumberInInterceptedType build it from getDefaultResult and then adjust it through the
     * setters.
     */
    public static class IncomingCallFilterResult{
        public int sType;
        public PassReason sPassReason;
        public boolean sShouldIntercept;
        public String sInterceptInfo;

        public int getType() {
            return sType;
        }

        public PassReason getPassReason() {
            return sPassReason;
        }

        public boolean getShouldIntercept() {
            return sShouldIntercept;
        }

        public String getInterceptInfo() {
            return sInterceptInfo;
        }

        public void setType(int type) {
            sType = type;
        }

        public void setPassReason(PassReason passReason) {
            sPassReason = passReason;
        }

        public void setShouldIntercept(boolean shouldIntercept) {
            sShouldIntercept = shouldIntercept;
        }

        public void setInterceptInfo(String interceptInfo) {
            sInterceptInfo = interceptInfo;
        }

        /**
         * True only for the two reasons where a tag did match but interception was waived, as
         * opposed to NO_MATCHED_TAG.
         */
        public boolean needExplainPassReason() {
            return sPassReason == PassReason.DUPLICATE_CALL || sPassReason == PassReason.POOR_TAGGED_TIMES;
        }

        /**
         * Returns a new object on each call, so callers may modify it freely: type -1, no info,
         * NO_MATCHED_TAG, not intercepted.
         */
        public static IncomingCallFilterResult getDefaultResult() {
            return new IncomingCallFilterResult(-1, null, PassReason.NO_MATCHED_TAG, false);
        }

        public IncomingCallFilterResult(int type, String interceptInfo, PassReason passReason, boolean shouldIntercept) {
            sType = type;
            sInterceptInfo = interceptInfo;
            sPassReason = passReason;
            sShouldIntercept = shouldIntercept;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("IncomingCallFilterResult :{");
            sb.append("type = ").append(sType);
            sb.append(", interceptInfo = ").append(sInterceptInfo);
            sb.append(", passReason = ").append(sPassReason);
            sb.append(", shouldIntercept = ").append(sShouldIntercept);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. Setup runs only while
     * mOPYuloreHelper is null, so after a successful init, later calls do nothing; if the factory
     * returns null, the next call tries again.
     */
    public synchronized static void init(Context context) {
        if (null == context) {
            Log.e(TAG, "init() - context:" + context);
            return;
        }

        if (null == mOPYuloreHelper) {
            // The application context is kept so the static field does not hold on to the caller's
            // component; the passed context is the fallback if it is null.
            mContext = context.getApplicationContext();
            if (null == mContext) {
                Log.e(TAG, "init() - mContext:" + context);
                mContext = context;
            }
            mOPYuloreHelper = OPYuloreUtilFactory.createYuloreHelper();
            if (null != mOPYuloreHelper) {
                mOPYuloreHelper.init(mContext);
            }

            // Has to run after the helper is assigned, because isStrangerRecognizeOn returns false
            // while there is no helper to supply the default.
            mStrangerRecognizeOn = isStrangerRecognizeOn(context.getContentResolver());
        }
    }

    public synchronized static void release() {
    }
    public static boolean isSupport() {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.isSupport();
        }
        return false;
    }
    
    public static boolean isSuportStatement() {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.isSuportStatement();
        }
        return false;
    }
    public static boolean isSuportShopDetail() {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.isSuportShopDetail();
        }
        return false;
    }

    /**
     * Unlike the other isSupport methods, this also needs the cached stranger-recognition switch
     * to be on; with it off, the helper is not consulted.
     */
    public static boolean isSupportFlag() {
        if (!mStrangerRecognizeOn) {
            return false;
        }

        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.isSupportFlag();
        }
        return false;
    }

    /**
     * Writes 1 or 0 to the system setting and updates the cached flag only if putInt reports
     * success; any exception is printed and yields false, leaving the cache unchanged.
     */
    public static boolean setStrangerRecognizeOn(ContentResolver contentSolver, boolean enable) {
        boolean bRet = false;
        try {
            bRet = Settings.System.putInt(contentSolver, OP_STRANGER_RECOGNIZE_ON, enable ? 1 : 0);
            if (bRet) {
                mStrangerRecognizeOn = enable;
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Only a stored value of 1 counts as on; an absent key falls back to the helper's default.
     * Without a helper the result is false without reading the setting.
     */
    public static boolean isStrangerRecognizeOn(ContentResolver contentSolver) {
        boolean bRet = false;
        try {
            if (null != mOPYuloreHelper) {
                bRet = Settings.System.getInt(contentSolver, OP_STRANGER_RECOGNIZE_ON,
                        mOPYuloreHelper.getDefaultRecognizeOn()) == 1;
            }
        } catch (SecurityException ex) {
            bRet = false;
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            bRet = false;
            ex.printStackTrace();
        }

        return bRet;
    }

    /**
     * Uses the stored mContext for the helper call; returns null before init.
     */
    public static List<OPYellowPageFlag> getUsedAllFlags(Context context) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getAllMarkClassifies(mContext);
        }
        return null;
    }

    public static long getDecodeDataVersion() {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getDecodeDataVersion(mContext);
        }
        return -1;
    }

    /**
     * The number is normalised with getMagicNumber only when the helper's getTed is true; the
     * broadcast carries the same form that was passed to markNumber.
     */
    public static boolean flagTelNumber(String number, OPYellowPageFlag classInfo, int durationOfMin, int feature) {
        if (null != mOPYuloreHelper) {
            if (mOPYuloreHelper.getTed()) {
                number = getMagicNumber(number);
            }

            boolean bRet = mOPYuloreHelper.markNumber(mContext, number, classInfo, durationOfMin, feature);
            if (bRet) {
                Intent intent = new Intent(ACTION_MARK_NUMBER_CHANGED);
                intent.putExtra(MARK_NUMBER_KEY, number);
                mContext.sendBroadcast(intent);
            }

            return bRet;
        }
        return false;
    }

    /**
     * Unlike flagTelNumber, always normalises first, so the delete and the broadcast use the
     * stripped national form.
     */
    public static boolean cancelTelNumberFlag(String number) {
        if (null != mOPYuloreHelper) {
            String magicNumber = getMagicNumber(number);
            boolean bRet = mOPYuloreHelper.deleteMark(mContext, magicNumber);
            if (bRet) {
                Intent intent = new Intent(ACTION_MARK_NUMBER_CHANGED);
                intent.putExtra(MARK_NUMBER_KEY, magicNumber);
                mContext.sendBroadcast(intent);
            }

            return bRet;
        }
        return false;
    }

    /**
     * The helper's call returns nothing, so the broadcast is sent whenever a helper exists, and it
     * carries the number as given.
     */
    public static void statementCorrectName(String number, String name, String tag,
                                            String address, String description) {
        if (null != mOPYuloreHelper) {
            mOPYuloreHelper.statementCorrectName(number, name, tag, address, description);

            Intent intent = new Intent(ACTION_MARK_NUMBER_CHANGED);
            intent.putExtra(MARK_NUMBER_KEY, number);
            mContext.sendBroadcast(intent);
        }
    }

    public static String getYellowPageString(RecognitionTelephone numInfo) {
        String strDetails = null;
        if (null != mOPYuloreHelper) {
            strDetails = mOPYuloreHelper.getYellowPageString(numInfo);
        }

        return strDetails;
    }

    public static void startShopDetailActivity(Context context, Uri uri) {
        if (null != mOPYuloreHelper) {
            mOPYuloreHelper.startShopDetailActivity(context, uri);
        }
    }

    public static void startStatement(Context context, Uri uri) {
        if (null != mOPYuloreHelper) {
            mOPYuloreHelper.startStatement(context, uri);
        }
    }

    public static boolean isMatchYellowPage(RecognitionTelephone numInfo1, RecognitionTelephone numInfo2) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.isMatchYellowPage(numInfo1, numInfo2);
        }
        return false;
    }

    public static Uri getYuloreLookupUri(String description, String name,
                                         String displayTag, String photoUrl) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getYuloreLookupUri(description , name, displayTag, photoUrl);
        }

        return null;
    }

    public static boolean isYuloreUri(Uri lookupUri) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.isYuloreUri(mContext, lookupUri);
        }
        return false;
    }

    public static Uri getYulorePhotoUriFromYuloreUri(Uri lookupUri) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getYulorePhotoUriFromYuloreUri(mContext, lookupUri);
        }
        return null;
    }

    public static Uri getYulorePhotoUri(String photoDownLoadUrl, String expires, String signature) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getYulorePhotoUri(photoDownLoadUrl, expires, signature);
        }
        return null;
    }

    public static Bitmap getAndSaveYuloreLogoBitmap(Uri photoUri) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getAndSaveYuloreLogoBitmap(photoUri);
        }
        return null;
    }

    public static byte[] getAndSaveYuloreLogoBytes(Uri photoUri) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getAndSaveYuloreLogoBytes(photoUri);
        }
        return null;
    }

    /**
     * Normalises a number for comparison: separators are stripped, and a leading '+' number is
     * replaced by its national part, e.g. "+1 650-555-0100" becomes "+16505550100" and then
     * "6505550100". If parsing fails, or the national number is 0, the stripped string is kept.
     * isYuloreNumberEquals handles null arguments before calling here.
     */
    public static String getMagicNumber(String strNumber) {
        // remove ' ' and '-'
        String magicNumber = PhoneNumberUtils.stripSeparators(strNumber);
        // Fallback when stripSeparators leaves nothing: only spaces and dashes are removed from
        // the raw input.
        if (TextUtils.isEmpty(magicNumber)) {
            magicNumber = strNumber.replace(" ", "");
            magicNumber = magicNumber.replace("-", "");
        }

        if (magicNumber.startsWith("+")) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            try {
                // An empty default region is passed, which is why this branch runs only for
                // numbers that start with '+' and so carry their own country code.
                final PhoneNumber phoneNumber = phoneNumberUtil.parse(magicNumber, "");
                long ll = phoneNumber.getNationalNumber();
                if (ll != 0) {
                    magicNumber = String.valueOf(ll);
                }
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
        }

        return magicNumber;
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise both sides go through getMagicNumber,
     * so "+16505550100" and "650-555-0100" both become "6505550100" and compare equal.
     */
    public static boolean isYuloreNumberEquals(String strNumber1, String strNumber2) {
        if (strNumber1 == null) {
            return strNumber2 == null;
        } else {
            if (strNumber2 == null) {
                return false;
            }
            String magicNumber1 = getMagicNumber(strNumber1);
            String magicNumber2 = getMagicNumber(strNumber2);

            return magicNumber1.equals(magicNumber2);
        }
    }

    public static Uri getYuloreLookupUri(String number, String name,
                                         String photoUri) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getYuloreLookupUri(number, name, photoUri);
        }

        return null;
    }

    public static RecognitionTelephone queryYellowpageNumberInfo(String number, IOPNumCallback callback,
                                                                int count, final int operation) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryYellowpageNumberInfo(mContext, number, count, operation, callback);
        }
        return null;
    }

    public static RecognitionTelephone queryCalllogNumberInfo(String number, IOPNumCallback callback,
                                                                long key, final int operation) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryCalllogNumberInfo(mContext, number, key, operation, callback);
        }
        return null;
    }

    // operation: 1 = incoming, 2 = outgoing
    public static RecognitionTelephone queryNumberInfoFromOutgoingCall(String number, int subId) {
        // Outgoing lookup uses operation 2 with a zero key; the subId argument is not passed on.
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryNumberInfo(mContext, number, 0L, 2, 20L);
        }
        return null;
    }

    /**
     * Same lookup as the outgoing variant but with operation 1 for incoming.
     */
    public static RecognitionTelephone queryNumberInfoFromIncommingCall(String number, int subId) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryNumberInfo(mContext, number, 0L, 1, 20L);
        }
        return null;
    }

    /**
     * SMS lookups reuse the call codes: 1 for a received message, 2 for a sent one, with the body
     * passed along.
     */
    public static RecognitionTelephone queryNumberInfoFromReceiveSMS(String number, String body, int subId) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.querySMSNumberInfo(mContext, number, body, 1, 20L);
        }
        return null;
    }

    public static RecognitionTelephone queryNumberInfoFromSendSMS(String number, String body, int subId) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.querySMSNumberInfo(mContext, number, body, 2, 20L);
        }
        return null;
    }

    /**
     * Callback variants use the same operation codes, but hand the helper an IOPNumCallback
     * instead of the fixed 20L value.
     */
    public static RecognitionTelephone queryNumberInfoFromOutgoingCall(String number, IOPNumCallback callback) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryNumberInfo(mContext, number, 0L, 2, callback);
        }
        return null;
    }

    public static RecognitionTelephone queryNumberInfoFromIncommingCall(String number, IOPNumCallback callback) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryNumberInfo(mContext, number, 0L, 1, callback);
        }
        return null;
    }

    public static RecognitionTelephone queryNumberInfoFromReceiveSMS(String number, String body, IOPNumCallback callback) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.querySMSNumberInfo(mContext, number, body, 1, callback);
        }
        return null;
    }

    public static RecognitionTelephone queryNumberInfoFromSendSMS(String number, String body, IOPNumCallback callback) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.querySMSNumberInfo(mContext, number, body, 2, callback);
        }
        return null;
    }

    /**
     * Used by the interception path; filterCallLog and the caller's threshold go straight to the
     * helper.
     */
    public static RecognitionTelephone queryNumberInfoFromIncomingCall(String number, boolean filterCallLog, long threshold) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.queryNumberInfo(mContext, filterCallLog, number, 0L, 1, threshold);
        }
        return null;
    }

    public static ListDecodeData getDecodeDataAll() {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getDecodeDataAll(mContext);
        }
        return null;
    }

    public static RecognitionTelephone getRecognitionTelephone(String phoneNumber) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getRecognitionTelephone(phoneNumber);
        }
        return null;
    }

    /**
     * Returns null before init. When the network country ISO is empty or "CN", the helper's region
     * text is preferred; otherwise, or when the helper gives nothing, the offline geocoder
     * describes the number in the device locale. A number that cannot be parsed yields "".
     */
    public static String getRegional(String phoneNumber) {
        if (null == mContext) {
            return null;
        }

        TelephonyManager locator = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = locator.getNetworkCountryIso().toUpperCase();
        if (TextUtils.isEmpty(countryIso) || "CN".equals(countryIso)) {
            String regional = null;
            if (null != mOPYuloreHelper) {
                regional = mOPYuloreHelper.getRegional(mContext, phoneNumber);
                // One specific region name from the helper is replaced by another fixed name
                // before it is returned.
                if ("中国电信卫星卡电信".equals(regional)) {
                    regional = "北京电信";
                }
            }

            if (!TextUtils.isEmpty(regional)) {
                return regional;
            }
        }

        // Fallback path: the network country is used as the default region, so numbers without '+'
        // are read as local to the current network.
        Locale locale = mContext.getResources().getConfiguration().locale;
        PhoneNumberOfflineGeocoder regionNameHelper = PhoneNumberOfflineGeocoder.getInstance();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, countryIso);
            return regionNameHelper.getDescriptionForNumber(parsedNumber, locale);
        } catch (NumberParseException e) {
        }

        return "";
    }

    /**
     * Each isSystemPreferenceOn call also writes the key's default when it is absent. The
     * duplicate check runs only when a type match would otherwise intercept, so a call from a
     * matched number within OP_MINUTE_INTERVAL_LIMIT minutes of an earlier one passes with
     * DUPLICATE_CALL.
     */
    public static IncomingCallFilterResult getInterceptedResult(Context context, String phoneNumber, long threshold) {
        boolean isInterceptSpecified = isSystemPreferenceOn(context, OP_INTERCEPT_SPECIFIED_TYPE_NUMBER, OP_INTERCEPT_SPECIFIED_TYPE_NUMBER_DEFAULT_VALUE);
        boolean isStopInterceptDuplicatedCall = isSystemPreferenceOn(context, OP_STOP_INTERCEPT_DUPLICATE_CALL, OP_STOP_INTERCEPT_DUPLICATE_CALL_DEFAULT_VALUE);
        boolean isAllowCallWithoutSufficientTags = isSystemPreferenceOn(context, OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS, OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS_DEFAULT_VALUE);

        IncomingCallFilterResult result = IncomingCallFilterResult.getDefaultResult();
        if (isInterceptSpecified) {
            Log.d(TAG, "start filter number by type ");
            result = getNumberInInterceptedType(phoneNumber, isAllowCallWithoutSufficientTags, threshold);
            if (result.getShouldIntercept() && isStopInterceptDuplicatedCall) {
                Log.d(TAG, "Do not intercept duplicate call in " + OP_MINUTE_INTERVAL_LIMIT + " min");
                if (isDuplicateIncomingCall(phoneNumber, OP_MINUTE_INTERVAL_LIMIT, threshold)) {
                    result.setPassReason(PassReason.DUPLICATE_CALL);
                    result.setShouldIntercept(false);
                }
            }
        }

        // Info is filled in only for calls still marked for interception, after any duplicate
        // waiver, so passed calls keep null info.
        if (result.getShouldIntercept()) {
            result.setInterceptInfo(getInterceptedInformation(result.getType()));
        }

        Log.d(TAG, "[getInterceptedResult] result is " + result);
        return result;
    }

    /**
     * Asks the helper about the number, then checks its tag type against the stored list with -1
     * removed. Example: tag type 5 is in the list with a marker count of 12 while the
     * sufficient-tags switch is on, so the call passes with POOR_TAGGED_TIMES and type stays -1;
     * with the switch off, the count is ignored and it is intercepted as type 5. A null lookup or
     * an unlisted type leaves NO_MATCHED_TAG.
     */
    public static IncomingCallFilterResult getNumberInInterceptedType(String phoneNumber, boolean isAllowCallWithoutSufficientTags, long threshold) {
        int type = -1;
        PassReason passReason = PassReason.NO_MATCHED_TAG;
        boolean shouldIntercept = false;
        if (null != mOPYuloreHelper) {
            RecognitionTelephone numInfo = queryNumberInfoFromIncomingCall(phoneNumber, false, threshold);
            if (null == numInfo) {
                Log.d(TAG, "empty recognitionTelephone");
            } else {
                // Passing false drops -1 from the list, so a -1 tag type never matches here.
                List<Integer> interceptedTypeList = getInterceptedTypeList(mContext, false);
                int tagType = numInfo.getTagType();
                Log.d(TAG, "Marked counter limit is " + OP_MINIMUM_MARKED_TIMES);
                if (interceptedTypeList.contains(tagType)) {
                    if (!isAllowCallWithoutSufficientTags || numInfo.getMarkerCounter() >= OP_MINIMUM_MARKED_TIMES) {
                        shouldIntercept = true;
                        type = tagType;
                    } else {
                        passReason = PassReason.POOR_TAGGED_TIMES;
                    }
                    Log.d(TAG, "type = " + type + ", should be intercepted");
                }
            }
        }

        Log.d(TAG, "getNumberInInterceptedType = " + type);
        IncomingCallFilterResult result = IncomingCallFilterResult.getDefaultResult();
        result.setType(type);
        result.setPassReason(passReason);
        result.setShouldIntercept(shouldIntercept);
        return result;
    }

    /**
     * The list is read with -1 kept so the rewrite preserves it; the new values are appended with
     * no duplicate check. Example: stored "3#7" plus [9] is written as "3#7#9", and adding 3 again
     * would give "3#7#9#3".
     */
    public static void addSpecifiedInterceptType(Context context, final List<Integer> intNums) {
        Log.d(TAG, "addSpecifiedInterceptType");
        ArrayList<Integer> interceptedTypesList = getInterceptedTypeList(context, true);
        interceptedTypesList.addAll(intNums);

        StringBuilder sb = new StringBuilder();
        int counter = 0;
        for (Integer value : interceptedTypesList) {
            // The separator goes before every value except the first, so no separator leads or
            // trails.
            if (counter > 0) {
                sb.append(OP_INTERCEPTED_TYPES_SEPARATOR);
            }
            sb.append(value);
            counter ++;
        }
        OPYuloreUtil.updateInterceptedType(context, sb.toString());
    }

    /**
     * Removes only the first occurrence of the value, so "3#7#3" minus 3 becomes "7#3". Removing
     * the last entry writes an empty string, which the next getInterceptedTypeList read treats as
     * missing and replaces with the default list.
     */
    public static void removeSpecifiedInterceptType(Context context, final int intNum) {
        Log.d(TAG, "removeSpecifiedInterceptType");
        ArrayList<Integer> interceptedTypesList = getInterceptedTypeList(context, true);
        interceptedTypesList.remove(Integer.valueOf(intNum));

        StringBuilder sb = new StringBuilder();
        int counter = 0;
        for (Integer value : interceptedTypesList) {
            if (counter > 0) {
                sb.append(OP_INTERCEPTED_TYPES_SEPARATOR);
            }
            sb.append(value);
            counter ++;
        }
        OPYuloreUtil.updateInterceptedType(context, sb.toString());
    }

    /**
     * Writes the string as given with no parsing, so every part must be an integer, or
     * getInterceptedTypeList will throw on its next read.
     */
    public static void updateInterceptedType(Context context, String interceptedTypeStr) {
        Settings.System.putString(context.getContentResolver(), OP_INTERCEPTED_TYPES, interceptedTypeStr);
        Log.d(TAG, "updateInterceptedType, New intercepted types is " + interceptedTypeStr);
    }

    /**
     * Returns a raw ArrayList of Integer. An absent or empty setting is first seeded with
     * OP_INTERCEPTED_TYPES_DEFAULT_VALUE and read back. Each '#'-separated part goes through
     * Integer.parseInt, so a non-numeric part throws NumberFormatException to the caller.
     */
    public static ArrayList getInterceptedTypeList(Context context, boolean isAllowIncaller) {
        Log.d(TAG, "getInterceptedTypeList");
        ArrayList<Integer> intTypes = new ArrayList<Integer>();
        String defaultValue = OP_INTERCEPTED_TYPES_DEFAULT_VALUE;
        String interceptedTypeStr = Settings.System.getString(context.getContentResolver(), OP_INTERCEPTED_TYPES);
        if (TextUtils.isEmpty(interceptedTypeStr)) {
            Log.d(TAG, "key [" + OP_INTERCEPTED_TYPES + "] did not exist yet, create key with defaultValue " + defaultValue);
            Settings.System.putString(context.getContentResolver(), OP_INTERCEPTED_TYPES, defaultValue);
            interceptedTypeStr = Settings.System.getString(context.getContentResolver(), OP_INTERCEPTED_TYPES);
        }

        if (!TextUtils.isEmpty(interceptedTypeStr)) {
            Log.d(TAG, "interceptedTypeStr is " + interceptedTypeStr);
            String types[] = interceptedTypeStr.split(OP_INTERCEPTED_TYPES_SEPARATOR);
            for (String type : types) {
                intTypes.add(Integer.parseInt(type));
            }
        }

        if (!isAllowIncaller) {
            // Integer.valueOf selects remove(Object) rather than remove(int index); only the first
            // -1 is removed.
            intTypes.remove(Integer.valueOf(-1));
        }
        return intTypes;
    }

    /**
     * True only when the key exists and reads as an int; a missing key, a non-integer value, or a
     * security or argument error all give false.
     */
    public static boolean isIntKeyInitialized(ContentResolver contentResolver, String key) {
        boolean isInitilialized = true;
        try {
            Settings.System.getInt(contentResolver, key);
        } catch (Settings.SettingNotFoundException ex) {
            isInitilialized = false;
        } catch (SecurityException ex) {
            isInitilialized = false;
        } catch (IllegalArgumentException ex) {
            isInitilialized = false;
        }
        return isInitilialized;
    }

    /**
     * Returns true when callTime is in the past and no more than minuteIntervalLimit whole minutes
     * ago. With a limit of 15, a call 15 min 59 s ago divides to 15 and returns true, while one 16
     * minutes ago returns false; a timestamp equal to or after now returns false.
     */
    public static boolean isMinuteIntervalOver(long callTime, int minuteIntervalLimit) {
        long currentTime = System.currentTimeMillis();
        boolean isOver = (currentTime > callTime) && ((currentTime - callTime) / (1000 * 60)) <= minuteIntervalLimit;
        Log.d(TAG, "isMinuteIntervalOver, time = " + callTime + ", currentTime = " + currentTime + ", isOver = " + isOver);
        return isOver;
    }

    /**
     * The intercept log is checked first; the call log is queried only if that finds no recent
     * entry.
     */
    public static boolean isDuplicateIncomingCall(String phoneNumber, int minuteIntervalLimit, long threshold) {
        Log.d(TAG, "isDuplicateIncomingCall");
        return isDuplicateInInterceptLog(phoneNumber, minuteIntervalLimit) || isDuplicateInCallLog(phoneNumber, minuteIntervalLimit, threshold);
    }

    /**
     * Filters the call log by number, keeping only incoming, missed, rejected and blocked rows
     * dated up to now, newest first. Column 2 is DATE in the projection above. Any exception is
     * logged and yields false, and the cursor is always closed.
     */
    public static boolean isDuplicateInCallLog(String phoneNumber, int minuteIntervalLimit, long threshold) {
        boolean isDuplicate = false;
        Cursor recentCallLog  = null;
        try {
            Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, phoneNumber);
            final String[] CALL_LOG_PROJECTION = new String[]{
                    Calls._ID,
                    Calls.NUMBER,
                    Calls.DATE
            };
            String where_exp = Calls.TYPE +" in (" + Calls.INCOMING_TYPE + ", " + Calls.MISSED_TYPE + ", " + Calls.REJECTED_TYPE +", " + Calls.BLOCKED_TYPE + ") AND date <= ? ";
            recentCallLog = mContext.getContentResolver().query(uri, CALL_LOG_PROJECTION, where_exp,
                    new String[] {String.valueOf(System.currentTimeMillis())},
                    Calls.DATE + " desc");

            if (null != recentCallLog && recentCallLog.getCount() > 0) {
                Log.d(TAG, "Found the recent calllog, getCount is " + recentCallLog.getCount());
                recentCallLog.moveToFirst();
                if (threshold == OP_GAP_TIME_USED_IN_QUERYING_DUPLICATE_CALLLOG) {
                    // skip the most recent entry and check the one before it
                    if (recentCallLog.getCount() > 1) {
                        recentCallLog.moveToNext();
                        String date = recentCallLog.getString(2);
                        Log.d(TAG, "Found the next recent calllog, date is " + date);
                        isDuplicate = isMinuteIntervalOver(Long.valueOf(date), minuteIntervalLimit);
                    }
                } else {
                    String date = recentCallLog.getString(2);
                    Log.d(TAG, "Found the recent calllog, date is " + date);
                    isDuplicate = isMinuteIntervalOver(Long.valueOf(date), minuteIntervalLimit);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error when reading call log");
            ex.printStackTrace();
        } finally {
            if (recentCallLog != null) {
                recentCallLog.close();
            }
        }
        Log.d(TAG, "isDuplicateInCallLog, isDuplicate = " + isDuplicate);
        return isDuplicate;
    }

    /**
     * Spaces are removed, but dashes and country prefixes are not, so the number must match the
     * provider's stored form exactly. Column 3 is intercepted_time in the projection; an empty
     * number or any query error yields false.
     */
    public static boolean isDuplicateInInterceptLog(String phoneNumber, int minuteIntervalLimit) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        phoneNumber = phoneNumber.replaceAll(" ", "");
        boolean isDuplicate = false;
        Cursor interceptLog  = null;
        try {
            Uri uri = Uri.parse("content://com.ixlalor.communication.interception.InterceptedCallLogProvider/intercepted_calls");
            final String[] CALL_LOG_PROJECTION = new String[]{
                    Calls._ID,
                    Calls.CACHED_NAME,
                    Calls.NUMBER,
                    "intercepted_time"
            };
            String where_exp = "intercepted_time <= ? AND number = ?";
            interceptLog = mContext.getContentResolver().query(uri, CALL_LOG_PROJECTION, where_exp,
                    new String[]{String.valueOf(System.currentTimeMillis()), phoneNumber},
                    "intercepted_time desc");

            if (null != interceptLog && interceptLog.getCount() > 0) {
                interceptLog.moveToFirst();
                String date = interceptLog.getString(3);
                Log.d(TAG, "Found the intercepted log, interceptTime is " + date);
                isDuplicate = isMinuteIntervalOver(Long.valueOf(date), minuteIntervalLimit);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error when reading intercept log");
            ex.printStackTrace();
        } finally {
            if (interceptLog != null) {
                interceptLog.close();
            }
        }
        Log.d(TAG, "isDuplicateInInterceptLog, isDuplicate = " + isDuplicate);
        return isDuplicate;
    }

    /**
     * A missing key is written with the default as 1 or 0 and read back, so after the first read
     * the default is stored. Only the value 1 counts as on; a stored 2 reads as off, and security
     * or argument errors also read as off.
     */
    public static boolean isSystemPreferenceOn(Context context, String key, boolean defaultValue) {
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), key);
        } catch (Settings.SettingNotFoundException e) {
            Settings.System.putInt(context.getContentResolver(), key, defaultValue ? 1: 0);
            try {
                value = Settings.System.getInt(context.getContentResolver(), key);
            } catch (Settings.SettingNotFoundException ex) {
                Log.e(TAG, "Again getting value[" + key + "] failed!!");
                value = 0;
            }
        } catch (SecurityException ex) {
            value = 0;
            Log.e(TAG, "Failed on reading settings", ex);
        } catch (IllegalArgumentException ex) {
            value = 0;
            Log.e(TAG, "Failed on reading settings", ex);
        }
        return value == 1;
    }

    /**
     * Looks up the flag whose type matches and joins the type and its display name with the
     * separator, e.g. type 5 gives "5#" followed by that flag's name. Returns null when there is
     * no helper, no flags, or no matching type.
     */
    public static String getInterceptedInformation(int type) {
        String interceptedInfo = null;
        List<OPYellowPageFlag> flags = OPYuloreUtil.getUsedAllFlags(mContext);
        if (null != flags && flags.size() > 0) {
            for (OPYellowPageFlag flag : flags) {
                if (flag.getType() == type) {
                    interceptedInfo = type + OPYuloreUtil.OP_INTERCEPTED_TYPES_SEPARATOR + flag.getDisplayName();
                    break;
                }
            }
        }
        Log.d(TAG, "getInterceptedInformation, InterceptedInformation is " + interceptedInfo);
        return interceptedInfo;
    }

    public static boolean getNetworkAccess() {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.getNetworkAccessStatus(mContext);
        }
        return false;
    }

    public static boolean setNetworkAccess(boolean enabled) {
        if (null != mOPYuloreHelper) {
            return mOPYuloreHelper.enableAutoConnection(mContext, enabled);
        }
        return false;
    }

    /**
     * Reads a Settings.Global key with default 0, so any nonzero value means on; no context or any
     * exception gives false.
     */
    public static boolean isDdschangeWhenNonDdsInCallOn() {
        boolean bRet = false;
        try {
            if (null != mContext) {
                bRet = android.provider.Settings.Global.getInt(mContext.getContentResolver(), "op_ddschange_when_nonddsincall", 0) != 0;
                Log.d(TAG, "enable: " + bRet);
                return bRet;
            }
        } catch (Exception ex) {
            Log.d(TAG, "exception: " + ex);
        }
        return false;
    }
}
