/*
 * Static helpers that turn carrier configuration and GBA keys into what the message store calls
 * need: the base URL parts, the request headers, the authentication agent and the folder ids.
 * Carrier settings are fetched from VvmManage on each call. When they are missing or empty, the
 * URL is left unset and the folders fall back to built-in ids. On a 401 challenge,
 * creatHttpAuthenticationAgent runs first, and creatHttpHeaders then uses that agent for the next
 * request.
 */
package com.ixlalor.vvm.mstore.common.help;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.gba.GbaUtils;
import com.ixlalor.vvm.gba.NafSessionKey;
import com.ixlalor.vvm.gba.TelephonyUtils;
import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.mstore.common.model.VvmHttpUrl;
import com.ixlalor.vvm.utils.VoicemailUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpBuildHelper {

    public static final String HEADER_AUTHENTICATE = "www-authenticate";
    public static final String TAG = "HttpBuildHelper";

    public static final String VVMAIL_INBOX = "27a29814-dd8f-43ee-b768-19af98bf1d07";
    public static final String VVMAIL_GREETINGS = "c1a7c823-fdd1-4857-8d44-b315444d2a83";

    public static final String API_VERSION = "/nms/v1/";
    public static final String STAGING_HOST = "https://wsg2.staging.example:443";

    public static final int HTTP_UNAUTHORIZED_ATTEMPTS_COUNT = 4;

    public static Map<String, String> creatHttpHeaders(HttpAuthenticationAgent httpAuthenticationAgent, String method, String requestUrl) {
        Map<String, String> httpHeaders = new HashMap<>();
        // Sent on every request. The Authorization header is added only when an agent exists, so
        // the first request of a call goes without it.
        httpHeaders.put("User-Agent", "3gpp-gba");
        if (httpAuthenticationAgent != null) {
            httpHeaders.put("Authorization", httpAuthenticationAgent.generateAuthorizationHeader(method, requestUrl, ""));
        }
        return httpHeaders;
    }

    public static HttpAuthenticationAgent creatHttpAuthenticationAgent(String wwwAuthenticateValue, String hostName, Context context)
            throws AuthenticationException {
        VvmLogUtils.d(TAG, "creatHttpAuthenticationAgent authHeader = " + wwwAuthenticateValue);
        HttpAuthenticationAgent httpAuthenticationAgent = null;
        // An empty challenge returns null rather than failing; a challenge with no session key or
        // no host name throws.
        if (!TextUtils.isEmpty(wwwAuthenticateValue)) {
            NafSessionKey nafSessionKey = VvmManage.getInstance().getNafSessionKey(context);
            if (nafSessionKey != null && !TextUtils.isEmpty(hostName)) {
                // The NAF secret is derived from the session key, the host name and the IMS
                // private identity, and the agent then reads its parameters from the challenge.
                String nafSecret = GbaUtils.genNafSecret(nafSessionKey, hostName, TelephonyUtils.getImsImpi(context));
                httpAuthenticationAgent = new HttpAuthenticationAgent(nafSessionKey.getBtid(), nafSecret);
                httpAuthenticationAgent.readWwwAuthenticateHeader(wwwAuthenticateValue);
            }
            else {
                throw new AuthenticationException("NafSessionKey is null, GBA authentication fail");
            }
        }
        return httpAuthenticationAgent;
    }

    public static String getBasePath(String wSGURI) {
        String basePath = "";
        if (!TextUtils.isEmpty(wSGURI) && wSGURI.contains("//")) {
            String host = wSGURI.substring(wSGURI.indexOf("//") + 2);
            if (host.contains("/")) {
                basePath = host.substring(host.indexOf("/"));
            }
        }
        return basePath;
    }

    public static String getVvmailInboxFolder(Context context) {
        VvmCarrierConfigParameter vvmCarrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(context);
        // The built-in id is used when there is no carrier config or its value is empty; only a
        // configured value is logged.
        String vvMailInbox = VVMAIL_INBOX;
        if (vvmCarrierConfigParameter != null) {
            vvMailInbox = vvmCarrierConfigParameter.getVvMailInbox();
            if (TextUtils.isEmpty(vvMailInbox)) {
                vvMailInbox = VVMAIL_INBOX;
            }
            else {
                VvmLogUtils.d(TAG, "vvMailInbox = " + vvMailInbox);
            }
        }
        return vvMailInbox;
    }

    public static String getVvmailGreetingsFolder(Context context) {
        VvmCarrierConfigParameter vvmCarrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(context);
        String vvMailGreetings = VVMAIL_GREETINGS;
        if (vvmCarrierConfigParameter != null) {
            vvMailGreetings = vvmCarrierConfigParameter.getVvMailGreetings();
            if (TextUtils.isEmpty(vvMailGreetings)) {
                vvMailGreetings = VVMAIL_GREETINGS;
            }
            else {
                VvmLogUtils.d(TAG, "vvMailGreetings = " + vvMailGreetings);
            }
        }
        return vvMailGreetings;
    }

    public static VvmHttpUrl creatHttpBaseUrl(Context context, String storeName) {
        VvmHttpUrl vvmHttpUrl = new VvmHttpUrl();
        VvmCarrierConfigParameter vvmCarrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(context);
        if (vvmCarrierConfigParameter != null) {
            String wSGURI;
            if (VoicemailUtils.getVvmServerType(context) == 0) {
                wSGURI = vvmCarrierConfigParameter.getwSGURI();
            }
            else {
                wSGURI = STAGING_HOST;
            }
            String rootURL = vvmCarrierConfigParameter.getRootURL();
            if (!TextUtils.isEmpty(wSGURI) && !TextUtils.isEmpty(rootURL)) {
                StringBuffer stringBuffer = new StringBuffer().append(wSGURI);
                StringBuffer requsetUrl = new StringBuffer();
                String basePath = getBasePath(rootURL);
                requsetUrl.append(basePath).append(API_VERSION).append(storeName);
                vvmHttpUrl.setRequsetUrl(requsetUrl.toString());
                String rootUrl = stringBuffer.append(requsetUrl).toString();
                vvmHttpUrl.setServerRoot(rootUrl);
                String hostName = "";
                if (wSGURI.contains("//")) {
                    hostName = wSGURI.substring(wSGURI.indexOf("//") + 2);
                }
                // Dropping the port gives the bare host name later used to derive the NAF secret.
                if (hostName.contains(":")) {
                    hostName = hostName.substring(0, hostName.indexOf(":"));
                }
                vvmHttpUrl.setHostName(hostName);
            }
        }
        return vvmHttpUrl;
    }
}
