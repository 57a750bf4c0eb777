/*
 * Fetches a single voicemail object from the message store over HTTP and packs the outcome into a
 * RetrieveObjectResponse. The constructor builds the base URL under the ums/ store path and a
 * Retrofit client. If no client is built, every call returns a response carrying only the request
 * tag. The public method starts an attempt without authentication. A 401 answer makes the private
 * method call itself with an authentication agent built from the www-authenticate header. The box
 * id, base URL and context are inherited base-class state.
 */
package com.ixlalor.vvm.mstore.retrieveobject.service;

import android.content.Context;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.retrieveobject.bean.RetrieveObjectResponse;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObjectWrap;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;

public class RetrieveObjectServiceImpl extends BaseServiceImpl {
    /**
     * Path segment handed to the base-URL helper for this store.
     */
    public static final String RETRIEVE_STORE_NAME = "ums/";
    public static final String TAG = "RetrieveObjectRestService";
    public RetrieveObjectRestService mRetrieveObjectService;

    public RetrieveObjectServiceImpl(Context context) {
        this.mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, RETRIEVE_STORE_NAME);
        Retrofit retrofit = initService(context, TAG);
        // The service field stays null when initService yields no client, and the request method
        // checks for this before each call.
        if (retrofit != null) {
            this.mRetrieveObjectService = retrofit.create(RetrieveObjectRestService.class);
        }
    }

    /**
     * Rebuilds the full URL as base URL, then encoded box id, then /objects/, then object id. It
     * mirrors the Retrofit GET path and is used only to build the request headers.
     */
    private String createRequsetUrl(String objectId) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(this.mBaseUrl.getRequsetUrl());
        requestUrl.append(URLEncoder.encode(this.mBoxId));
        requestUrl.append("/objects/");
        requestUrl.append(objectId);
        return requestUrl.toString();
    }

    /**
     * Entry point. It starts with no authentication agent and a try count of 0, and builds the URL
     * once so every retry reuses it.
     */
    public RetrieveObjectResponse retrieveVoicemailObject(String objectId, String requestTag) {
        return retrieveVoicemailObject(null, objectId, createRequsetUrl(objectId), requestTag, 0);
    }

    private RetrieveObjectResponse retrieveVoicemailObject(HttpAuthenticationAgent httpAuthenticationAgent, String objectId, String requsetUrl, String requestTag, int tryCount) {
        VvmLogUtils.d(TAG, "retrieveVoicemailObject httpAuthenticationAgent = " + httpAuthenticationAgent + "\nobjectId =" + objectId + "\nrequestUrl = " + requsetUrl + "\nrequestTag =" + requestTag + "\ntryCount = " + tryCount);
        // A new response is made for each attempt, and the tag is set first so the early return
        // and the error paths still carry it.
        RetrieveObjectResponse mRetrieveObjectResponse = new RetrieveObjectResponse();
        mRetrieveObjectResponse.setRequestTag(requestTag);
        if (this.mRetrieveObjectService == null) {
            return mRetrieveObjectResponse;
        }
        try {
            // The box id is encoded here because the interface marks it as already encoded; the
            // agent used for the headers is null on the first attempt.
            Call<VoicemailObjectWrap> call = this.mRetrieveObjectService.retrieveVoicemailObject(URLEncoder.encode(this.mBoxId), objectId, HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "GET", requsetUrl));
            // Runs synchronously, blocking the caller until the server answers or an exception is
            // thrown.
            Response response = call.execute();
            if (response != null) {
                int httpCode = response.raw().code();
                mRetrieveObjectResponse.setHttpCode(httpCode);
                // Retry with a fresh authentication challenge, at most four times
                if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4) {
                    // tryCount goes 0, 1, 2, 3, 4, so at most five requests are made in all; a 401
                    // at tryCount 4 falls through to the error branch. The retry's result replaces
                    // this attempt's response.
                    return retrieveVoicemailObject(HttpBuildHelper.creatHttpAuthenticationAgent(response.raw().headers().get("www-authenticate"), this.mBaseUrl.getHostName(), this.mContext), objectId, requsetUrl, requestTag, tryCount + 1);
                } else if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK) {
                    // The body is stored only for the exact OK code.
                    mRetrieveObjectResponse.setVoicemailObjectWrap((VoicemailObjectWrap) response.body());
                } else {
                    // Any other status, including a 401 with no retries left, records only the
                    // server's status message.
                    mRetrieveObjectResponse.setErrorMessage(response.raw().message());
                }
            }
        } catch (UnknownHostException e) {
            // An unresolvable host gets its own code, so callers can tell it apart from an HTTP
            // status.
            mRetrieveObjectResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            mRetrieveObjectResponse.setErrorMessage(e.getMessage());
        } catch (Exception e) {
            // Other exceptions keep whatever HTTP code was set so far and record only the message.
            mRetrieveObjectResponse.setErrorMessage(e.getMessage());
        }
        return mRetrieveObjectResponse;
    }
}
