package com.ixlalor.superyellowpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * Contract for number recognition. OPYuloreHelperImpl forwards every method to a delegate it picks
 * in init, so each method here needs a fallback result there for when no delegate exists.
 */
public abstract class OPYuloreHelper {

    /**
     * Settings.Global keys read by OPYuloreHelperImpl.init. INDIA_MCC is read first. OLD_INDIA_MCC
     * is read only when INDIA_MCC is absent, and only a value of 1 enables a delegate.
     */
    public static final String OLD_INDIA_MCC = "op_voice_recording_supported_by_mcc";
    public static final String INDIA_MCC = "op_call_recognition_support";

    /**
     * Call and SMS codes share the values 1 and 2, so a value alone does not tell a call type from
     * an SMS type. Keep the two groups apart when comparing.
     */
    public static final int OP_TYPE_IN_CALL = 1;
    public static final int OP_TYPE_OUT_CALL = 2;
    public static final int OP_TYPE_MISSED_CALL = 3;
    public static final int OP_TYPE_REFUSED_CALL = 4;
    public static final int OP_TYPE_INTERCEPTED_CALL = 5;
    public static final int OP_TYPE_IN_SMS = 1;
    public static final int OP_TYPE_OUT_SMS = 2;

    public OPYuloreHelper() {
    }

    /**
     * Must run before any query. In OPYuloreHelperImpl this is where the delegate is chosen, and
     * until then every query returns null or false.
     */
    public abstract void init(Context context);

    /**
     * Query postcard user information
     * @param number The number that needs to be querying
     * @param queryHistory is query calllog
     */
    public abstract RecognitionTelephone queryNumberInfo(Context context, boolean isIncoming,
                                                         String number, long matchId, int query, long queryHistory);

    public abstract RecognitionTelephone queryNumberInfo(Context context, String number, long matchId,
                                                         int query, long queryHistory);


    public abstract RecognitionTelephone queryNumberInfo(Context context, String number, long matchId,
                                                         int query, IOPNumCallback listener);

    /**
     * Query ted incall messages user information
     * @param number the number that needs to be querying
     */
    public abstract RecognitionTelephone queryYellowpageNumberInfo(Context context, String number, long matchId,
                                                                   int incall, IOPNumCallback listener);

    /**Query ted calllog messages user information
     * @param number the number that needs to be querying
     */
    public abstract RecognitionTelephone queryCalllogNumberInfo(Context context, String number, long matchId,
                                                                int inCallLog, IOPNumCallback listener);
    /**
     * Query ted sms information information
     * @param number the sms sender that needs to be querying
     * @param content the SMS message content that need to be querying
     */
    public abstract RecognitionTelephone querySMSNumberInfo(Context context, String number, String content,
                                                            int uiType, long queryHistory);

    /**
     * Query ted sms information information
     * @param number the sms sender that needs to be querying
     * @param content the SMS message content that need to be querying
     * @param listener the call back of querying
     */
    public abstract RecognitionTelephone querySMSNumberInfo(Context context, String number, String content,
                                                            int uiType, IOPNumCallback listener);

    /**Gets the yellow page string of the given information
     * @param oPYellowPageNumInfo the static information for querying
     */
    public abstract String getYellowPageString(RecognitionTelephone oPYellowPageNumInfo);


    /**
     * Check the recognitionTelephone is matched in yellowpage DB
     * @param recognitionTelephone the static information for querying
     * @param oldRecognitionTelephone the old YellowPage information for querying
     * @return is YellowPageInfo matched in YellowPage DB
     **/
    public abstract boolean isMatchYellowPage(RecognitionTelephone recognitionTelephone, RecognitionTelephone oldRecognitionTelephone);

    /**
     * In OPYuloreHelperImpl these return false when there is no delegate. Callers can check them
     * before relying on the other methods.
     */
    public abstract boolean isSupport();
    public abstract boolean isSuportShopDetail();
    public abstract boolean isSuportStatement();
    public abstract boolean isSupportFlag();


    /**
     * Gets a no's country
     * @param context the context to get recognize the name
     * @param number the telephone number of string
     * @return country name of telephone number
     */
    public abstract String getRegional(Context context, String number);

    /**
     * Without a delegate OPYuloreHelperImpl returns null from getDecodeDataAll and -1 from
     * getDecodeDataVersion and getDefaultRecognizeOn.
     */
    public abstract ListDecodeData getDecodeDataAll(Context context);
    public abstract long getDecodeDataVersion(Context context);

    /**Mark a specific name to a number
     * @param context the context to get recognize the name
     * @param number the telephone number tagged
     * @param markClassify the new tag content
     * @param source mark number from calllog
     * @param type mark tag type
     */
    public abstract boolean markNumber(Context context, String number, OPYellowPageFlag markClassify, int type, int source);

    /**Use the phone number to delete the tag name given by the user
     * @param context the context to get YuLore url
     * @param number the number that need to be remove
     */
    public abstract boolean deleteMark(Context context, String number);

    /**Gets all the mark Classify.
     * @param context the context to get YuLore url
     * @return all the mark classifies
     */
    public abstract List<OPYellowPageFlag> getAllMarkClassifies(Context context);

    /**Jump to the corresponding shop detail
     * @param yuloreUri yulore uri
     */
    public abstract void startShopDetailActivity(Context context, Uri yuloreUri);

    /**Statement error in a recognized store name
     * @param datakey dataKey in downloaded data
     * @param number the telephone number tagged
     * @param oldName the old recognized name
     * @param newName the correct name corresponding to this number
     * @param correctSubName the store address
     */
    public abstract void statementCorrectName(String datakey, String number, String oldName, String newName, String correctSubName);

    /**Jump to the correct name
     * @param yuloreUri yulore statement uri
     */
    public abstract void startStatement(Context context, Uri yuloreUri);

    /**refresh the yuLoreEnable status and downLoadYluluData status
     * @param context the context to get YuLore url
     * @param ishow YuLore Enable Status
     * @return is dataDownLoad
     */
    public abstract boolean enableAutoConnection(Context context, boolean ishow);

    /**returns the yulore logo Bitmap.
     * @param yuloreUri yulore uri
     * @return YuloreLogo of the yulore logo Uri.
     */
    public abstract Bitmap getAndSaveYuloreLogoBitmap(Uri yuloreUri);
    public abstract byte[] getAndSaveYuloreLogoBytes(Uri yuloreUri);

    public abstract String getFormatUrl(String base, long time);

    public abstract int getDefaultRecognizeOn();

    public abstract RecognitionTelephone getRecognitionTelephone(String phoneNumber);

    public abstract Uri getYuloreLookupUri(String number, String name, String address);

    public abstract Uri getYuloreLookupUri(String number, String name, String address, String flag);

    public abstract Uri getYulorePhotoUri(String number, String name, String address);

    public abstract boolean isYuloreUri(Context context, Uri uri);

    public abstract Uri getYulorePhotoUriFromYuloreUri(Context context, Uri yuloreUri);

    public abstract boolean getNetworkAccessStatus(Context context);

    /**
     * Public, so it can be written without setTed. OPYuloreHelperImpl.init sets it to true on
     * every path, whether or not a delegate was created.
     */
    public boolean isTed = false;

    public boolean getTed() {
        return isTed;
    }

    public void setTed(boolean isTed) {
        this.isTed = isTed;
    }
}
