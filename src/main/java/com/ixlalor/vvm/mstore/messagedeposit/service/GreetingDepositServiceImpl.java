/*
 * Uploads a voicemail greeting as a new stored object. The public method builds the header URL and
 * calls the private method with no agent and tryCount 0. That method builds a multipart body from
 * the object JSON and the base64 audio, sends it, and on a 401 retries with an agent built from
 * the challenge. A 201 response carries the deposit reference into GreetingDepositResponse.
 */
package com.ixlalor.vvm.mstore.messagedeposit.service;

import android.content.Context;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.messagedeposit.bean.GreetingDepositRequest;
import com.ixlalor.vvm.mstore.messagedeposit.bean.GreetingDepositResponse;
import com.ixlalor.vvm.mstore.messagedeposit.bean.json.GreetingDepositWrap;
import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObjectWrap;
import com.ixlalor.vvm.utils.Base64;
import com.ixlalor.vvm.utils.JsonUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GreetingDepositServiceImpl extends BaseServiceImpl {

    /**
     * Null when initService returns null; calls then return a response with httpCode 0.
     */
    public GreetingDepositService mGreetingDepositService;

    public static final String TAG = "GreetingDepositService";

    /**
     * Store name used to build this service's base URL; it has the same value as in the flag
     * service.
     */
    public static final String DEPOSIT_STORE_NAME = "ums/";

    public GreetingDepositServiceImpl(Context context) {
        // mBaseUrl must be set here because the URL builder and the retry path read it later.
        mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, DEPOSIT_STORE_NAME);
        Retrofit retrofit = super.initService(context, TAG);
        if (retrofit != null) {
            mGreetingDepositService = retrofit.create(GreetingDepositService.class);
        }
    }


    /**
     * greetingDepositRequest supplies the file name and the audio bytes; voicemailObjectWrap
     * becomes the JSON part.
     */
    public GreetingDepositResponse voicemailGreetingDeposit(
            VoicemailObjectWrap voicemailObjectWrap, GreetingDepositRequest greetingDepositRequest,
            String requestTag) {
        StringBuffer stringBuffer = new StringBuffer();

        // Gives prefix + box id + "/objects". It is passed to header creation with the box id
        // encoded as in the Retrofit path.
        String requestUrl = stringBuffer.append(mBaseUrl.getRequsetUrl()).append(URLEncoder.encode(mBoxId)).append("/objects").toString();

        return voicemailGreetingDeposit(null, voicemailObjectWrap, greetingDepositRequest, requestUrl, requestTag, 0);
    }

    /**
     * Each retry re-enters the try block, so both parts are rebuilt from the inputs on every
     * attempt. As with the flag calls, 401s at counts 0 to 3 retry, so at most five POSTs are
     * sent.
     */
    private GreetingDepositResponse voicemailGreetingDeposit(HttpAuthenticationAgent httpAuthenticationAgent,
                                                             VoicemailObjectWrap voicemailObjectWrap, GreetingDepositRequest greetingDepositRequest, String requestUrl,
                                                             String requestTag, int tryCount) {

        VvmLogUtils.d(TAG, "voicemailGreetingDeposit httpAuthenticationAgent = " + httpAuthenticationAgent
                + "\nrequestUrl = " + requestUrl + "\nrequestTag =" + requestTag
                + "\ntryCount = " + tryCount);

        GreetingDepositResponse response = new GreetingDepositResponse();
        response.setRequestTag(requestTag);
        // Unlike the flag service, no HTTP_FAIL code is set here, so the caller sees httpCode 0
        // and no message.
        if (mGreetingDepositService == null) {
            return response;
        }
        try {
            MediaType jsonType = MediaType.parse("application/json");
            String jsonString = JsonUtils.getJsonFromStruct(voicemailObjectWrap);
            RequestBody body = RequestBody.create(jsonType,jsonString);
            RequestBody jsonBody = body;
            // No extra part headers are passed, so the part has only the JSON content type from
            // its body.
            MultipartBody.Part jsonPart = MultipartBody.Part.create(null, jsonBody);

            StringBuffer stringBuffer = new StringBuffer();
            // The file name is appended unquoted, exactly as the request gives it.
            String contentDisposition = stringBuffer.append("attachment; filename=").append(greetingDepositRequest.getFileName()).toString();
            Headers.Builder headersBuilder = new Headers.Builder();
            headersBuilder.add("Content-Disposition", contentDisposition);
            // Declares base64 because the audio is sent as base64 text below, not as raw bytes.
            headersBuilder.add("Content-Transfer-Encoding", "base64");
            Headers audioHeaders = headersBuilder.build();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            MediaType mAmrType = MediaType.parse("audio/amr");
            // For example, 3 raw bytes become 4 base64 characters, and that text becomes the part
            // body under the audio/amr type.
            String mString = Base64.encodeBase64ToString(greetingDepositRequest.getBytes());
            RequestBody body1 = RequestBody.create(mAmrType,mString);
            RequestBody amrBody = body1;
            builder.addPart(audioHeaders, amrBody);

            MultipartBody attachmentsBody = builder.build();
            // Wraps the inner multipart, which holds the one audio part, as a form-data part named
            // "attachments" with no file name.
            MultipartBody.Part attachmentsPart = MultipartBody.Part.createFormData("attachments", null
                    , attachmentsBody);

            // The verb and URL passed here must match the POST and the encoded box id that are
            // sent.
            Map<String, String> headerMap = HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "POST", requestUrl);

            Response<GreetingDepositWrap> resultObj = mGreetingDepositService.voicemailGreetingDeposit(URLEncoder.encode(mBoxId),
                    jsonPart, attachmentsPart, headerMap)
                    .execute();
            // When no response object comes back, httpCode stays 0 and no message is set.
            if (resultObj != null) {

                int responseCode = resultObj.raw().code();
                response.setHttpCode(responseCode);

                // The code is recorded first, so a final 401 after the last retry remains in the
                // result.
                if (responseCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4) {
                    httpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(resultObj.raw().headers().get("www-authenticate"), mBaseUrl.getHostName(),
                            mContext);
                    return voicemailGreetingDeposit(httpAuthenticationAgent, voicemailObjectWrap, greetingDepositRequest,
                            requestUrl, requestTag, tryCount + 1);
                } else if (responseCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_CREATED) {
                    // The reference is read only on 201; any other status leaves it null.
                    GreetingDepositWrap greetingDepositWrap = resultObj.body();
                    response.setReference(greetingDepositWrap);
                } else {

                    // Every status other than 201 or a retried 401 gets the HTTP reason phrase as
                    // its message.
                    response.setErrorMessage(resultObj.raw().message());
                }
            }

        } catch (UnknownHostException unknownHostException) {
            // Host lookup failure is reported with its own code so it can be told apart from other
            // errors.
            response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
            response.setErrorMessage(unknownHostException.getMessage());

        } catch (Exception emailexception) {
            // For other exceptions, including JSON or base64 failures before sending, the code
            // stays as already set: 0 if no response was read.
            response.setErrorMessage(emailexception.getMessage());
        }

        // A successful deposit returns here with the reference set. A retried call returns from
        // the recursive call instead.
        return response;
    }
}
