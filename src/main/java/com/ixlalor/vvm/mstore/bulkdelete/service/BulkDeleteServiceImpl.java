/*
 * Sends a bulk delete to the message store and folds each outcome into a BulkDeleteResponse
 * instead of throwing. The constructor resolves the base URL for the "ums/" store and creates the
 * Retrofit service. The public method builds the path used for signing and starts the private
 * method. That method sends the request without credentials first. On a 401 it builds a GBA
 * authentication agent from the challenge header and calls itself with that agent.
 */
package com.ixlalor.vvm.mstore.bulkdelete.service;

import android.content.Context;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkDeleteRequest;
import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkDeleteResponse;
import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkDeleteResponseWrap;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.utils.JsonUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;

import retrofit2.Response;
import retrofit2.Retrofit;

public class BulkDeleteServiceImpl extends BaseServiceImpl {

    public static final String TAG = "BulkDeleteService";

    public static final String RETRIEVE_STORE_NAME = "ums/";

    public BulkDeleteService mBulkDeleteService;

    public BulkDeleteServiceImpl(Context context) {
        super();
        mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, RETRIEVE_STORE_NAME);
        Retrofit retrofitClient = initService(context, TAG);
        // If no Retrofit client is made, mBulkDeleteService stays null and every call returns a
        // response with only the request tag set.
        if (retrofitClient != null) {
            mBulkDeleteService = retrofitClient.create(BulkDeleteService.class);
        }
    }

    public BulkDeleteResponse deleteVoicemailObject(BulkDeleteRequest request, String requestTag) {
        // Built from the encoded box id, as sent in the path. It is used for the Authorization
        // header and logging, while Retrofit builds the actual URL itself.
        String requestUrl = new StringBuffer().append(mBaseUrl.getRequsetUrl()).append(URLEncoder.encode(mBoxId))
                .append("/objects/operations/bulkDelete").toString();
        return deleteVoicemailObject(null, request, requestUrl, requestTag, 0);
    }

    private BulkDeleteResponse deleteVoicemailObject(HttpAuthenticationAgent httpAuthenticationAgent, BulkDeleteRequest request,
            String requestUrl, String requestTag, int tryCount) {
        BulkDeleteResponse response = new BulkDeleteResponse();
        response.setRequestTag(requestTag);
        VvmLogUtils.d(TAG, "deleteVoicemailObject httpAuthenticationAgent = " + httpAuthenticationAgent + "\nrequestUrl = "
                + requestUrl + "\nrequestTag = " + requestTag + "\ntryCount = " + tryCount);
        if (mBulkDeleteService == null) {
            return response;
        }
        try {
            Response<BulkDeleteResponseWrap> retrofitResponse = mBulkDeleteService
                    .deleteVoicemailObject(URLEncoder.encode(mBoxId), JsonUtils.getJsonObjectFromString(request),
                            HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "DELETE", requestUrl))
                    .execute();
            if (retrofitResponse != null) {
                int code = retrofitResponse.raw().code();
                response.setHttpCode(code);
                // The retry runs only while tryCount is 0 to 3, so at most five requests go out,
                // and a fifth 401 falls to the error branch. The response from the retry replaces
                // this one, so its code and body win over the 401 recorded here.
                if (code == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4) {
                    // With an empty challenge header the agent is null and the retry again goes
                    // without Authorization. A missing session key throws AuthenticationException,
                    // which ends in the generic catch with its message.
                    HttpAuthenticationAgent agent = HttpBuildHelper.creatHttpAuthenticationAgent(retrofitResponse.raw().headers().get(
                            "www-authenticate"), mBaseUrl.getHostName(), mContext);
                    response = deleteVoicemailObject(agent, request, requestUrl, requestTag, tryCount + 1);
                }
                else if (code == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK) {
                    response.setBulkDeleteResponseWrap(retrofitResponse.body());
                }
                else {
                    response.setErrorMessage(retrofitResponse.raw().message());
                }
            }
        }
        catch (UnknownHostException e) {
            response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            response.setErrorMessage(e.getMessage());
        }
        catch (Exception e) {
            response.setErrorMessage(e.getMessage());
        }
        return response;
    }
}
