/*
 * Holds the process-wide GBA session key and reads the carrier configuration. getInstance creates
 * the single instance on first use. getNafSessionKey keeps the key in memory and restores it from
 * shared preferences when memory is empty. It regenerates the key from the IMS identity when none
 * is stored or its lifetime has passed. releaseNafSessionKey drops the cached key, so the next
 * call restores or rebuilds it. The carrier configuration is not cached: each call queries the
 * content provider and parses its XML.
 */
package com.ixlalor.vvm.mstore.common.help;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlalor.vvm.carrierconfig.CarrierConfigXmlRead;
import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.gba.GbaUtils;
import com.ixlalor.vvm.gba.NafSessionKey;
import com.ixlalor.vvm.gba.TelephonyUtils;
import com.ixlalor.vvm.utils.SpUtils;
import com.ixlalor.vvm.utils.StringUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VvmManage {

    public static VvmManage mVvmManageInstance;
    public NafSessionKey mNafSessionKey;
    public static final String TAG = "VvmManage";

    public static VvmManage getInstance() {
        if (null == mVvmManageInstance) {
            VvmLogUtils.d(TAG, "get instance before init");
            mVvmManageInstance = new VvmManage();
        }
        return mVvmManageInstance;
    }

    private NafSessionKey creatNafSessionKey(Context context) {
        NafSessionKey nafSessionKey = null;
        String imsImpi = TelephonyUtils.getImsImpi(context);
        // The NAF host is the realm after "@", so "user@realm" gives "realm". An empty identity,
        // or one without "@", gives null.
        if (!TextUtils.isEmpty(imsImpi) && imsImpi.indexOf("@") != -1) {
            String nafHostName = imsImpi.substring(imsImpi.indexOf("@") + 1);
            nafSessionKey = GbaUtils.createNafSession(context, imsImpi, nafHostName);
        }
        return nafSessionKey;
    }

    public NafSessionKey getNafSessionKey(Context context) {
        // The stored fields are read only when memory is empty and a stored btid exists; ks and
        // rand are kept as strings and turned back into bytes.
        if (null == mNafSessionKey && !TextUtils.isEmpty(SpUtils.getStringValue(context, "sp_bitId"))) {
            VvmLogUtils.d(TAG, "get nafSessionKey from sp");
            mNafSessionKey = new NafSessionKey();
            mNafSessionKey.setBtid(SpUtils.getStringValue(context, "sp_bitId"));
            mNafSessionKey.setLifetime(SpUtils.getStringValue(context, "sp_lifetime"));
            mNafSessionKey.setKs(StringUtils.StringToBytes(SpUtils.getStringValue(context, "sp_ks")));
            mNafSessionKey.setRand(StringUtils.StringToBytes(SpUtils.getStringValue(context, "sp_rand")));
        }
        if (null != mNafSessionKey) {
            // check is active?
            String millis = mNafSessionKey.getLifetime();
            // The lifetime is parsed as a UTC timestamp in this pattern, and a key whose time is
            // earlier than now is regenerated.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = sdf.parse(millis);
                long timeRefer = new Date().getTime();
                long timeNum = date.getTime();
                if (timeNum < timeRefer) {
                    VvmLogUtils.d(TAG, "creatNafSessionKey when nafSessionKey is inactivation");
                    mNafSessionKey = creatNafSessionKey(context);
                }
                // else if not out of time, do not need to change.
            }
            catch (ParseException e) {
                // An unparsable lifetime keeps the current key as if it were still valid.
                VvmLogUtils.e(TAG, "e = " + e.getMessage());
            }
        }
        else {
            VvmLogUtils.d(TAG, "creatNafSessionKey when nafSessionKey is null");
            // Regeneration can return null, so callers must handle a null key, as
            // creatHttpAuthenticationAgent does by throwing.
            mNafSessionKey = creatNafSessionKey(context);
        }
        return mNafSessionKey;
    }

    public void releaseNafSessionKey() {
        mNafSessionKey = null;
    }

    public VvmCarrierConfigParameter getVvmCarrierConfigParameter(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {"data"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.garvivan.rcs.setting/carrierconfig"), projection, null, null, null);
            // Only the first row's data column is parsed. No rows, a null cursor or any exception
            // ends in null, and the cursor is closed either way.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String carrierConfigXmlData = cursor.getString(cursor.getColumnIndex("data"));
                VvmCarrierConfigParameter vvmCarrierConfigParameter = CarrierConfigXmlRead.readParameterFromCCXml(carrierConfigXmlData);
                return vvmCarrierConfigParameter;
            }
        }
        catch (Exception e) {
            VvmLogUtils.e(TAG, "getVvmCarrierConfigParameter e = " + e.getMessage());
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }
}
