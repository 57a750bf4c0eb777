/*
 * Client for a voicemail box's service profile and folder quotas, built on the Retrofit interface
 * VvmServiceProfileService. Each public method builds the full request URL as text: base request
 * URL, URL-encoded box id, then resource path. It hands that URL and the HTTP method to
 * HttpBuildHelper.creatHttpHeaders, while Retrofit sends the same path from its own path
 * parameters, so the two must stay in step. The private workers share one pattern: send
 * synchronously with execute(), blocking the calling thread, and on HTTP_UNAUTHORIZED build an
 * authentication agent from the challenge and recurse with a higher try count. Outcomes, network
 * failures included, come back as response objects instead of thrown exceptions, and the inherited
 * base URL, box id and context are read on every call.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.service;

import com.ixlalor.vvm.utils.VvmLogUtils;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VVMServiceProfileResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VvmFolderResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmFolderWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;
import com.ixlalor.vvm.utils.JsonUtils;
import com.ixlalor.vvm.utils.VoicemailUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;

import retrofit2.Response;
import retrofit2.Retrofit;

public class VvmServiceProfileServiceImpl extends BaseServiceImpl{

    /**
     * Log tag, also passed to initService when the Retrofit client is built.
     */
    public static final String TAG = "ProfileRestService";

    /**
     * Resource suffix of the text request URL; it must match the vvmserviceProfile path declared
     * in VvmServiceProfileService.
     */
    public static final String VVM_PROFILE = "/vvmserviceProfile";

    /**
     * Store path segment appended to the base URL when the server type is 0; any other type uses
     * the STAGING value below.
     */
    public static final String VVM_SERVICE_PROFILE_STORE_NAME_PRODUCT = "ums/";
    public static final String VVM_SERVICE_PROFILE_STORE_NAME_STAGING = "vms/";

    /**
     * Stays null when initService returns null, and every worker then returns early without
     * sending anything.
     */
    public VvmServiceProfileService mVvmServiceProfileRestService;

    public VvmServiceProfileServiceImpl(Context context) {
        super();
        // The store name is chosen once here, so it is fixed for the life of this instance.
        String storeName = VoicemailUtils.getVvmServerType(context) == 0 ?
                VVM_SERVICE_PROFILE_STORE_NAME_PRODUCT : VVM_SERVICE_PROFILE_STORE_NAME_STAGING;
        // Assigned before initService runs; it later supplies both the request URL text and the
        // host name used when answering authentication challenges.
        mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, storeName);
        Retrofit restClient = initService(context, TAG);
        // A null client leaves the service null, so later calls report HTTP_FAIL, or no status at
        // all for quotas, instead of throwing.
        if (restClient != null) {
            mVvmServiceProfileRestService = restClient.create(VvmServiceProfileService.class);
        }
    }

    /**
     * Fetches the profile; the first attempt carries no authentication agent and starts at try
     * count 0.
     */
    public VVMServiceProfileResponse getVVMServiceProfile(String transactionId) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(mBaseUrl.getRequsetUrl());
        // Percent-encodes the box id, so a box id such as a@b appears in the URL as a%40b, the
        // same text the worker passes to the encoded path parameter.
        requestUrl.append(URLEncoder.encode(mBoxId));
        requestUrl.append(VVM_PROFILE);
        return getVVMServiceProfile(null, requestUrl.toString(), transactionId, 0);
    }

    /**
     * Inbox quota: the folder id from HttpBuildHelper.getVvmailInboxFolder goes unencoded into
     * both the text URL and the Retrofit path, and the attrFilter=Quota suffix matches the fixed
     * query declared in the interface.
     */
    public VvmFolderResponse getVvmInboxQuota(String transactionId) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(mBaseUrl.getRequsetUrl());
        requestUrl.append(URLEncoder.encode(mBoxId));
        requestUrl.append("/folders/");
        requestUrl.append(HttpBuildHelper.getVvmailInboxFolder(mContext));
        requestUrl.append("?attrFilter=Quota");

        return getVvmQuotaOperation(null, HttpBuildHelper.getVvmailInboxFolder(mContext),requestUrl.toString(), transactionId, 0);
    }

    /**
     * Same steps as the inbox quota, but for the greetings folder id.
     */
    public VvmFolderResponse getVvmGreetingsQuota(String transactionId) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(mBaseUrl.getRequsetUrl());
        requestUrl.append(URLEncoder.encode(mBoxId));
        requestUrl.append("/folders/");
        requestUrl.append(HttpBuildHelper.getVvmailGreetingsFolder(mContext));
        requestUrl.append("?attrFilter=Quota");

        return getVvmQuotaOperation(null, HttpBuildHelper.getVvmailGreetingsFolder(mContext),requestUrl.toString(), transactionId, 0);
    }

    /**
     * PUT of the whole wrapper to the profile URL; the result carries only status and error text,
     * never a profile.
     */
    public VVMServiceProfileResponse updateVvmServiceProfile(VvmServiceProfileWrap vvmServiceProfileWrap, String transactionId) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(mBaseUrl.getRequsetUrl());
        requestUrl.append(URLEncoder.encode(mBoxId));
        requestUrl.append(VVM_PROFILE);
        return updateVvmServiceProfile(null, vvmServiceProfileWrap, requestUrl.toString(), transactionId, 0);
    }

    /**
     * Same URL and body as updateVvmServiceProfile, but sent as POST, with its own handling of
     * HTTP_FORBIDDEN reasons.
     */
    public VVMServiceProfileResponse updateVvmTuiPinOrEmailAddress(VvmServiceProfileWrap vvmServiceProfileWrap, String transactionId) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(mBaseUrl.getRequsetUrl());
        requestUrl.append(URLEncoder.encode(mBoxId));
        requestUrl.append(VVM_PROFILE);
        return updateVvmTuiPinOrEmailAddress(null, vvmServiceProfileWrap, requestUrl.toString(), transactionId, 0);
    }

    /**
     * Sends one profile GET and retries on HTTP_UNAUTHORIZED. Starting from try count 0, it
     * recurses while the count is below 4, so at most five requests go out; a fifth 401 falls
     * through and is reported as that status with the status message.
     */
    private VVMServiceProfileResponse getVVMServiceProfile(HttpAuthenticationAgent httpAuthenticationAgent,
                                                    String requestUrl, String transactionId, int tryCount) {
        VvmLogUtils.d(TAG, "retrieveEntirePayload httpAuthenticationAgent = "
                + httpAuthenticationAgent + "\nrequestTag =" + transactionId + "\ntryCount = " + tryCount);

        // Each recursion builds its own response, and only the innermost one reaches the caller.
        VVMServiceProfileResponse resultResponse = new VVMServiceProfileResponse();
        resultResponse.setRequestTag(transactionId);

        // Checked before any request: a missing Retrofit service or an empty box id yields
        // HTTP_FAIL with only the tag set.
        if (mVvmServiceProfileRestService == null || TextUtils.isEmpty(mBoxId)) {
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FAIL);
            return resultResponse;
        }

        try {
            // mBoxId is URL-encoded for the path, as requestUrl has it.
            Response<VvmServiceProfileWrap> resultResponseDataResponse = mVvmServiceProfileRestService.getVvmServiceProfile(
                    URLEncoder.encode(mBoxId),
                    HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "GET", requestUrl)).execute();
            // The status comes from the underlying OkHttp response returned by raw().
            int resultCode = resultResponseDataResponse.raw().code();
            if (resultCode ==  HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED) {
                if (tryCount < 4) {
                    // The new agent is built from this 401's www-authenticate challenge and the
                    // base URL's host name, and it replaces the previous agent for the next
                    // attempt.
                    httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(
                            resultResponseDataResponse.raw().headers().get("www-authenticate"),
                            mBaseUrl.getHostName(),
                            mContext);
                    return getVVMServiceProfile(httpAuthenticationAgent, requestUrl, transactionId, tryCount + 1);
                }
            }

            resultResponse.setHttpCode(resultCode);

            // Only HTTP_OK copies the decoded body into the result; any other code stores the raw
            // status message instead.
            if (resultCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK) {
                VvmServiceProfileWrap resultResponseData = resultResponseDataResponse.body();
                resultResponse.setVvmServiceProfileWrap(resultResponseData);
            } else {
                resultResponse.setErrorMessage(resultResponseDataResponse.raw().message());
            }
        } catch (UnknownHostException e) {
            // This catch sits before the general one, as Java requires for a subclass, and maps a
            // failed host lookup to HTTP_UNKNOWNHOST.
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            resultResponse.setErrorMessage(e.getMessage());
        } catch (Exception e) {
            // Any other failure, such as an I/O error or a body that fails to decode, keeps its
            // message but sets no status code here.
            resultResponse.setErrorMessage(e.getMessage());
        }
        return resultResponse;
    }

    /**
     * PUT worker with the same guard, 401 retry limit and exception mapping as the GET worker.
     */
    private VVMServiceProfileResponse updateVvmServiceProfile(HttpAuthenticationAgent httpAuthenticationAgent,
                                                VvmServiceProfileWrap vvmServiceProfileWrap,String requestUrl, String transactionId, int tryCount) {
        VvmLogUtils.d(TAG, "updateVvmServiceProfile httpAuthenticationAgent = "
                + httpAuthenticationAgent + "\nrequestTag =" + transactionId + "\ntryCount = " + tryCount);

        VVMServiceProfileResponse resultResponse = new VVMServiceProfileResponse();
        resultResponse.setRequestTag(transactionId);

        if (mVvmServiceProfileRestService == null || TextUtils.isEmpty(mBoxId)) {
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FAIL);
            return resultResponse;
        }

        try {
            // The wrapper is converted to a JsonObject by JsonUtils.getJsonObjectFromString on
            // every attempt, retries included.
            Response<Void> resultResponseDataResponse = mVvmServiceProfileRestService.updateVvmServiceProfile(
                    URLEncoder.encode(mBoxId),
                    HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "PUT", requestUrl),
					JsonUtils.getJsonObjectFromString(vvmServiceProfileWrap)).execute();
            int resultCode = resultResponseDataResponse.raw().code();
            if (resultCode ==  HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED) {
                if (tryCount < 4) {
                    httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(
                            resultResponseDataResponse.raw().headers().get("www-authenticate"),
                            mBaseUrl.getHostName(),
                            mContext);
                    return updateVvmServiceProfile(httpAuthenticationAgent, vvmServiceProfileWrap, requestUrl, transactionId, tryCount + 1);
                }
            }

            resultResponse.setHttpCode(resultCode);

			// No body is read on success; any code other than HTTP_OK records the status message.
			if (resultCode != HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK) {
                resultResponse.setErrorMessage(resultResponseDataResponse.raw().message());
            }
        } catch (UnknownHostException e) {
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            resultResponse.setErrorMessage(e.getMessage());
        } catch (Exception e) {
            resultResponse.setErrorMessage(e.getMessage());
        }
        return resultResponse;
    }

    /**
     * POST worker with the same guard, 401 retry limit and exception mapping as the other workers.
     */
    private VVMServiceProfileResponse updateVvmTuiPinOrEmailAddress(HttpAuthenticationAgent httpAuthenticationAgent,
                                                           VvmServiceProfileWrap vvmServiceProfileWrap,String requestUrl, String transactionId, int tryCount) {
        VvmLogUtils.d(TAG, "updateVvmTuiPinOrEmailAddress httpAuthenticationAgent = "
                + httpAuthenticationAgent + "\nrequestTag =" + transactionId + "\ntryCount = " + tryCount);

        VVMServiceProfileResponse resultResponse = new VVMServiceProfileResponse();
        resultResponse.setRequestTag(transactionId);

        if (mVvmServiceProfileRestService == null || TextUtils.isEmpty(mBoxId)) {
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FAIL);
            return resultResponse;
        }

        try {
            Response<Void> resultResponseDataResponse = mVvmServiceProfileRestService.updateVvmTuiPinOrEmailAddress(
                    URLEncoder.encode(mBoxId),
                    HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "POST", requestUrl),
                    JsonUtils.getJsonObjectFromString(vvmServiceProfileWrap)).execute();
            int resultCode = resultResponseDataResponse.raw().code();
            if (resultCode ==  HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED) {
                if (tryCount < 4) {
                    httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(
                            resultResponseDataResponse.raw().headers().get("www-authenticate"),
                            mBaseUrl.getHostName(),
                            mContext);
                    return updateVvmTuiPinOrEmailAddress(httpAuthenticationAgent, vvmServiceProfileWrap, requestUrl, transactionId, tryCount + 1);
                }
            }

            resultResponse.setHttpCode(resultCode);
            // For HTTP_FORBIDDEN, a non-empty reason-phrase header is preferred as the error text,
            // falling back to the status message. Every other code, HTTP_OK included, also stores
            // the status message, so callers must judge success by the status code, not by whether
            // an error message is present.
            if (resultCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FORBIDDEN) {
                String msg = resultResponseDataResponse.raw().headers().get("reason-phrase");
                if (!TextUtils.isEmpty(msg)) {
                    resultResponse.setErrorMessage(msg);
                } else {
                    resultResponse.setErrorMessage(resultResponseDataResponse.raw().message());
                }
            } else {
                resultResponse.setErrorMessage(resultResponseDataResponse.raw().message());
            }
        } catch (UnknownHostException e) {
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            resultResponse.setErrorMessage(e.getMessage());
        } catch (Exception e) {
            resultResponse.setErrorMessage(e.getMessage());
        }

        return resultResponse;
    }

    /**
     * Quota GET worker for one folder; retries and error mapping follow the profile GET.
     */
    private VvmFolderResponse getVvmQuotaOperation(HttpAuthenticationAgent httpAuthenticationAgent, String folderId,
                                                    String requestUrl, String transactionId, int tryCount) {
        VvmLogUtils.d(TAG, "getVvmQuotaOperation httpAuthenticationAgent = "
                + httpAuthenticationAgent + "\nfolderId = " + folderId + "\nrequestTag =" + transactionId + "\ntryCount = " + tryCount);

        VvmFolderResponse resultResponse = new VvmFolderResponse();
        resultResponse.setRequestTag(transactionId);

        // Unlike the other workers, a missing service or box id returns with only the request tag
        // set and no status code.
        if (mVvmServiceProfileRestService == null || TextUtils.isEmpty(mBoxId)) {
            return resultResponse;
        }

        try {
            // The folder id goes into the path without encoding, matching the text URL built by
            // the public quota methods.
            Response<VvmFolderWrap> resultResponseDataResponse = mVvmServiceProfileRestService.getVvmQuotaOperation(
                    URLEncoder.encode(mBoxId),
                    folderId,
                    HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "GET", requestUrl)).execute();
            int resultCode = resultResponseDataResponse.raw().code();
            if (resultCode ==  HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED) {
                if (tryCount < 4) {
                    httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(
                            resultResponseDataResponse.raw().headers().get("www-authenticate"),
                            mBaseUrl.getHostName(),
                            mContext);
                    return getVvmQuotaOperation(httpAuthenticationAgent, folderId, requestUrl, transactionId, tryCount + 1);
                }
            }

            resultResponse.setHttpCode(resultCode);

            // Only HTTP_OK stores the decoded folder wrapper; other codes keep the status message.
            if (resultCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK) {
                VvmFolderWrap resultResponseData = resultResponseDataResponse.body();
                resultResponse.setVvmFolderWrap(resultResponseData);
            } else {
                resultResponse.setErrorMessage(resultResponseDataResponse.raw().message());
            }
        } catch (UnknownHostException e) {
            resultResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            resultResponse.setErrorMessage(e.getMessage());
        } catch (Exception e) {
            resultResponse.setErrorMessage(e.getMessage());
        }

        return resultResponse;
    }
}
