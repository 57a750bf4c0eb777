package com.ixlalor.vvm.mstore;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.vvm.gba.TelephonyUtils;
import com.ixlalor.vvm.mstore.common.model.VvmHttpUrl;
import com.ixlalor.vvm.utils.VvmLogUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Common state of the message store services: the base URL, the mailbox id and the context.
 */
public class BaseServiceImpl {
    public VvmHttpUrl mBaseUrl;
    public String mBoxId;
    public Context mContext;

    /** Returns a client on the server root, or null when the carrier config gives no server. */
    public Retrofit initService(Context context, String tag) {
        mContext = context;
        mBoxId = TelephonyUtils.getBoxId(context);
        if (mBaseUrl == null || TextUtils.isEmpty(mBaseUrl.getServerRoot())) {
            VvmLogUtils.e(tag, "no message store server configured");
            return null;
        }
        return new Retrofit.Builder().baseUrl(mBaseUrl.getServerRoot())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
