/*
 * Sets and clears flags on stored objects: seen/unread, not-to-delete, and greeting on/off. Each
 * public method builds a header URL with createRequestUrl and calls markIndividualFlag (PUT) or
 * deleteIndividualFlag (DELETE) with no authentication agent and tryCount 0. On a 401, the private
 * method builds an agent from the www-authenticate header and calls itself again. The base URL,
 * box id and context are inherited fields that this class reads.
 */
package com.ixlalor.vvm.mstore.individualflag.service;

import android.content.Context;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.individualflag.bean.IndividualFlagResponse;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class IndividualFlagServiceImpl extends BaseServiceImpl {

    public static final String TAG = "IndividualFlagService";

    /**
     * Store name passed to HttpBuildHelper to build the base URL for this service.
     */
    public static final String FLAG_STORE_NAME = "ums/";

    /**
     * Stays null when initService returns null; every call then returns HTTP_FAIL without sending
     * anything.
     */
    public IndividualFlagService mIndividualFlagService;

    public IndividualFlagServiceImpl(Context context) {
        // mBaseUrl is assigned here because createRequestUrl and the 401 retry path later read its
        // request URL and host name.
        mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, FLAG_STORE_NAME);
        Retrofit retrofit = super.initService(context, TAG);
        if (retrofit != null) {
            mIndividualFlagService = retrofit.create(IndividualFlagService.class);
        }
    }


    public IndividualFlagResponse markObjectFlagToSeen(String objectId, String requestTag) {
        // The path gets the percent-encoded flag name, so "\Seen" becomes "%5CSeen", because that
        // path parameter is declared already encoded. The URL given to header creation encodes it
        // the same way.
        String requestUrl = createRequestUrl(objectId, "\\Seen");
        return markIndividualFlag(null, objectId, "%5CSeen", requestUrl, requestTag, 0);
    }

    /**
     * "$" is hand-encoded as "%24" for the path, matching what URLEncoder gives for the header
     * URL.
     */
    public IndividualFlagResponse markObjectFlagNotToDelete(String objectId, String requestTag) {
        String requestUrl = createRequestUrl(objectId, "$MarkNotToDelete");
        return markIndividualFlag(null, objectId, "%24MarkNotToDelete", requestUrl, requestTag, 0);
    }

    /**
     * Unread is done by removing the seen flag with DELETE rather than setting another flag.
     */
    public IndividualFlagResponse markObjectFlagToUnread(String objectId, String requestTag) {
        String requestUrl = createRequestUrl(objectId, "\\Seen");
        return deleteIndividualFlag(null, objectId, "%5CSeen", requestUrl, requestTag, 0);
    }


    /**
     * Greeting on and off use the same flag: PUT sets it here, and DELETE in
     * markVoicemailGreetingDeactive clears it.
     */
    public IndividualFlagResponse markVoicemailGreetingActive(String objectId, String requestTag) {
        String requestUrl = createRequestUrl(objectId, "$CNS-Greeting-On");
        return markIndividualFlag(null, objectId, "%24CNS-Greeting-On", requestUrl, requestTag, 0);
    }

    public IndividualFlagResponse markVoicemailGreetingDeactive(String objectId, String requestTag) {
        String requestUrl = createRequestUrl(objectId, "$CNS-Greeting-On");
        return deleteIndividualFlag(null, objectId, "%24CNS-Greeting-On", requestUrl, requestTag, 0);
    }


    private String createRequestUrl(String objectId, String flagName) {
        // Gives prefix + box id + "/objects/" + object id + "/flags/" + flag name, each encoded as
        // the request path sends it.
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer.append(mBaseUrl.getRequsetUrl()).append(URLEncoder.encode(mBoxId)).append("/objects/")
                .append(URLEncoder.encode(objectId)).append("/flags/").append(URLEncoder.encode(flagName)).toString();
    }

    /**
     * Recursive: each 401 with tryCount below 4 makes another call with tryCount + 1. Starting at
     * 0, 401s at counts 0 to 3 retry, and a 401 at count 4 is returned as is, so at most five
     * requests are sent.
     */
    private IndividualFlagResponse markIndividualFlag(HttpAuthenticationAgent httpAuthenticationAgent,
                                                      String objectId, String flagName, String requestUrl,
                                                      String requestTag, int tryCount) {
        VvmLogUtils.d(TAG, "markIndividualFlag httpAuthenticationAgent = " + httpAuthenticationAgent
                + "\nobjectId =" + objectId + "\nflagName = " + flagName
                + "\nrequestUrl = " + requestUrl + "\nrequestTag =" + requestTag
                + "\ntryCount = " + tryCount);
        // The tag and object id are set before any request, so even a failed call can be matched
        // to its caller.
        IndividualFlagResponse response = new IndividualFlagResponse();
        response.setRequestTag(requestTag);
        response.setObjectId(objectId);
        if (mIndividualFlagService == null) {
            response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FAIL);
            return response;
        }
        try {
            // On the first try the agent is null. Retries pass the agent built from the server
            // challenge, and the header URL must use the same encoding as the sent path.
            Map<String, String> headerMap = HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "PUT", requestUrl);
            Response<Void> resultObj = mIndividualFlagService.markIndividualFlag(URLEncoder.encode(mBoxId),
                    URLEncoder.encode(objectId), flagName, headerMap)
                    .execute();
            // The code is stored before the 401 check, so the last 401 stays in the result once
            // retries run out.
            int responseCode = resultObj.raw().code();
            response.setHttpCode(responseCode);

            if (responseCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4) {
                httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(resultObj.raw().headers().get("www-authenticate"), mBaseUrl.getHostName(),
                        mContext);
                return markIndividualFlag(httpAuthenticationAgent, objectId, flagName, requestUrl, requestTag,
                        tryCount + 1);
            } else if (responseCode != HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_CREATED) {
                // Retrofit gives an error body only for non-2xx responses, so a 2xx other than 201
                // gets no message. Only non-201 failures take the HTTP reason phrase.
                if (resultObj.errorBody() != null) {
                    response.setErrorMessage(resultObj.raw().message());
                }

            }
        } catch (UnknownHostException unknownHostException) {
            // Marks a failed host lookup separately so callers can tell it apart from other
            // failures.
            response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            response.setErrorMessage(unknownHostException.getMessage());
        } catch (Exception exception) {
            // For any other exception the HTTP code is left as it was: 0 if the call threw before
            // a response, or the stored code if a later step threw.
            response.setErrorMessage(exception.getMessage());
        }
        return response;
    }

    /**
     * Mirrors markIndividualFlag step by step, including the retry limit and the error handling,
     * but sends DELETE and signs the header with "DELETE".
     */
    private IndividualFlagResponse deleteIndividualFlag(HttpAuthenticationAgent httpAuthenticationAgent,
                                                        String objectId, String flagName, String requestUrl,
                                                        String requestTag, int tryCount) {
        VvmLogUtils.d(TAG, "markIndividualFlag httpAuthenticationAgent = " + httpAuthenticationAgent
                + "\nobjectId =" + objectId + "\nflagName = " + flagName
                + "\nrequestUrl = " + requestUrl + "\nrequestTag =" + requestTag
                + "\ntryCount = " + tryCount);
        IndividualFlagResponse response = new IndividualFlagResponse();
        response.setRequestTag(requestTag);
        response.setObjectId(objectId);
        if (mIndividualFlagService == null) {
            response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FAIL);
            return response;
        }
        try {
            // The method string must match the verb sent, because it goes into header creation
            // together with the URL.
            Map<String, String> headerMap = HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "DELETE", requestUrl);
            Response<Void> resultObj = mIndividualFlagService.deleteIndividualFlag(URLEncoder.encode(mBoxId),
                    URLEncoder.encode(objectId), flagName, headerMap)
                    .execute();
            int responseCode = resultObj.raw().code();
            response.setHttpCode(responseCode);

            // Same limit as the PUT path: at most five requests, and the last 401 is kept in
            // httpCode.
            if (responseCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4) {
                httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(resultObj.raw().headers().get("www-authenticate"), mBaseUrl.getHostName(),
                        mContext);
                return deleteIndividualFlag(httpAuthenticationAgent, objectId, flagName, requestUrl, requestTag,
                        tryCount + 1);
            } else if (responseCode != HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_CREATED) {
                // A 2xx DELETE response other than 201 has no error body, so no message is set.
                if (resultObj.errorBody() != null) {
                    response.setErrorMessage(resultObj.raw().message());
                }
            }
        } catch (UnknownHostException unknownHostException) {
            // Host lookup failure gets its own code, as in markIndividualFlag.
            response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            response.setErrorMessage(unknownHostException.getMessage());
        } catch (Exception exception) {
            response.setErrorMessage(exception.getMessage());
        }
        return response;
    }

}
