/*
 * Maps call-marking categories between three forms: a fixed label, that label's index in
 * ALL_CLASSIFIES_ARR, and an Android string resource name at the same index in ALL_CLASSIFIES_RES.
 * The CLASSIFY_ constants are those indices, computed at class load from the array positions. The
 * lookup methods turn an index or a label into a localized string through the app's resources, or
 * turn an index back into its label.
 */
package com.ixlalor.superyellowpage;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class OPClassifies {
    /**
     * -1 lies outside every array here, so the lookup methods return null for it.
     */
    public static final int MANUAL_ITYPE = -1;
    public static final String ILLEGAL_NUMBER = "违法号码";
    public static final String NO_MARK = "无标记";
    public static final String TAKEAWAY_FOOD = "外卖送餐";
    public static final String PROMOTE_SALES = "广告推销";
    public static final String REAL_ESTATE = "房产中介";
    public static final String HUNTER = "招聘猎头";
    public static final String INSURANCE_SALES = "保险销售";
    public static final String CUSTOMER_SERVICE = "客服电话";
    public static final String PHISHING_CALL = "疑似诈骗";
    public static final String HARASSING_CALL = "骚扰电话";
    public static final String SUSPICIOUS = "高频呼叫号码";
    public static final String TAXI_DRIVER = "出租司机";
    public static final String EXPRESS_SERVICE = "快递外卖";
    public static final String EDUCATION_TRAINING = "教育培训";
    public static final String FINANCIAL_ADVISER = "金融理财";
    public static final String DECORATION = "装修维修";

    /**
     * Position in this array is the category code. Reordering it changes every CLASSIFY_ value and
     * must be mirrored in ALL_CLASSIFIES_RES, which holds the resource name for each position.
     */
    public static final String[] ALL_CLASSIFIES_ARR = {NO_MARK, PROMOTE_SALES, INSURANCE_SALES, PHISHING_CALL,
            HARASSING_CALL, REAL_ESTATE, EXPRESS_SERVICE, TAKEAWAY_FOOD, TAXI_DRIVER,
            HUNTER, FINANCIAL_ADVISER, DECORATION, SUSPICIOUS, CUSTOMER_SERVICE,
            ILLEGAL_NUMBER, EDUCATION_TRAINING};
    /**
     * Fixed-size list view over the array, used for indexOf lookups.
     */
    public static final List<String> ALL_CLASSIFIES = Arrays.asList(ALL_CLASSIFIES_ARR);
    public static final int CLASSIFY_NO_MARK = ALL_CLASSIFIES.indexOf(NO_MARK);
    public static final int CLASSIFY_PROMOTE_SALES = ALL_CLASSIFIES.indexOf(PROMOTE_SALES);
    public static final int CLASSIFY_INSURANCE_SALES = ALL_CLASSIFIES.indexOf(INSURANCE_SALES);
    public static final int CLASSIFY_PHISHING_CALL = ALL_CLASSIFIES.indexOf(PHISHING_CALL);
    public static final int CLASSIFY_HARASSING_CALL = ALL_CLASSIFIES.indexOf(HARASSING_CALL);
    public static final int CLASSIFY_REAL_ESTATE = ALL_CLASSIFIES.indexOf(REAL_ESTATE);
    public static final int CLASSIFY_EXPRESS_SERVICE = ALL_CLASSIFIES.indexOf(EXPRESS_SERVICE);
    public static final int CLASSIFY_TAKEAWAY_FOOD = ALL_CLASSIFIES.indexOf(TAKEAWAY_FOOD);
    public static final int CLASSIFY_TAXI_DRIVER = ALL_CLASSIFIES.indexOf(TAXI_DRIVER);
    public static final int CLASSIFY_HUNTER = ALL_CLASSIFIES.indexOf(HUNTER);
    public static final int CLASSIFY_FINACIAL_ADVISER = ALL_CLASSIFIES.indexOf(FINANCIAL_ADVISER);
    public static final int CLASSIFY_DECORATION = ALL_CLASSIFIES.indexOf(DECORATION);
    public static final int CLASSIFY_UNKNOW_BUSSINESS = ALL_CLASSIFIES.indexOf(SUSPICIOUS);
    public static final int CLASSIFY_CUSTOMER_SERVICE = ALL_CLASSIFIES.indexOf(CUSTOMER_SERVICE);
    public static final int CLASSIFY_ILLEGAL_NUMBER = ALL_CLASSIFIES.indexOf(ILLEGAL_NUMBER);
    public static final int CLASSIFY_EDUCATION_TRAINING = ALL_CLASSIFIES.indexOf(EDUCATION_TRAINING);


    /**
     * A label not in the list gives index -1, so the int overload returns null.
     */
    public static String getStringFromType(Context context, String classify) {
        return getStringFromType(context, ALL_CLASSIFIES.indexOf(classify));
    }

    public static final String[] ALL_CLASSIFIES_RES = {"no_mark", "promote_sales", "insurance_sales", "suspected_fraud",
            "harassing_phone", "real_estate", "express_or_out_food", "takeaway_food", "taximan",
            "headhunting", "financial_adviser", "decoration", "suspicious", "customer_service",
            "illegal_number", "education_training"};

    public static String getStringFromType(Context context, int type) {
        if (type < 0 || type >= ALL_CLASSIFIES_RES.length) {
            return null;
        }
        // For example, type 3 builds "<package name>:string/suspected_fraud", which is looked up
        // in the app's own package.
        String resourceName = context.getPackageName() + ":string/" + ALL_CLASSIFIES_RES[type];
        int keyValue = context.getResources().getIdentifier(resourceName, null, null);
        // getIdentifier yields 0 when no such resource exists. That case returns an empty string
        // rather than null, so null means only an out-of-range type.
        if (keyValue == 0) {
            return "";
        }
        return context.getString(keyValue);
    }

    /**
     * Returns the label at the index, the inverse of ALL_CLASSIFIES.indexOf, or null when the
     * index is out of range.
     */
    public static String getMarkClassifyFromType(int type) {
        if (type < 0 || type >= ALL_CLASSIFIES_ARR.length) {
            return null;
        }
        return ALL_CLASSIFIES_ARR[type];
    }
}
