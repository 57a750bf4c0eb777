/*
 * Runs a blocking object search against the store under the ums/ path. The constructor builds the
 * base URL and creates the Retrofit proxy. searchObject then POSTs the criterion as JSON for the
 * URL-encoded box id, with headers signed over that same URL. On a 401 it rebuilds the
 * authentication agent from the www-authenticate header and calls itself again. The HTTP code, the
 * result list or the error message are returned in a SearchObjectResponse.
 */
package com.ixlalor.vvm.mstore.searchobject.service;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.searchobject.bean.SearchObjectResponse;
import com.ixlalor.vvm.mstore.searchobject.bean.json.SearchCriterionWrap;
import com.ixlalor.vvm.mstore.searchobject.bean.json.VoicemailObjectListWrap;
import com.ixlalor.vvm.utils.JsonUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ObjectSearchServiceImpl extends BaseServiceImpl
{
	public static final String TAG = "ObjectSearchService";

	public static final String SEARCH_API = "/objects/operations/search";

	public static final String SEARCH_STORE_NAME = "ums/";

	/**
	 * Stays null when initService returns no Retrofit, and every search then reports HTTP_FAIL
	 * without sending a request.
	 */
	public ObjectSearchService mObjectSearchService;

	public ObjectSearchServiceImpl(Context context)
	{
		mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, SEARCH_STORE_NAME);
		Retrofit retrofit = initService(context, TAG);

		if (retrofit != null)
		{
			mObjectSearchService = retrofit.create(ObjectSearchService.class);
		}
	}

	public SearchObjectResponse searchObject(SearchCriterionWrap searchCriterionWrap, String requestTag)
	{
		// Starts with no authentication agent and a try count of 0.
		return searchObject(null, searchCriterionWrap, requestTag, 0);
	}

	private SearchObjectResponse searchObject(HttpAuthenticationAgent httpAuthenticationAgent, SearchCriterionWrap searchCriterionWrap, String requestTag, int tryCount)
	{
		VvmLogUtils.d(TAG, "searchObject httpAuthenticationAgent = " + httpAuthenticationAgent + "\nrequestTag =" + requestTag + "\ntryCount = " + tryCount);

		SearchObjectResponse searchObjectResponse = new SearchObjectResponse();
		searchObjectResponse.setRequestTag(requestTag);

		// The proxy and the inherited box id are both needed to build the request path; without
		// them nothing is sent.
		if (mObjectSearchService == null || TextUtils.isEmpty(mBoxId))
		{
			searchObjectResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_FAIL);
		}
		else
		{
			// This URL is used only to sign the headers; like the request itself it uses the
			// URL-encoded box id.
			StringBuffer url = new StringBuffer();
			url.append(mBaseUrl.getRequsetUrl());
			url.append(URLEncoder.encode(mBoxId));
			url.append(SEARCH_API);

			try
			{
				Call<VoicemailObjectListWrap> call = mObjectSearchService.searchObject(URLEncoder.encode(mBoxId), JsonUtils.getJsonObjectFromString(searchCriterionWrap), HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "POST", url.toString()));

				Response<VoicemailObjectListWrap> response = call.execute();
				if (response != null)
				{
					int httpCode = response.raw().code();
					searchObjectResponse.setHttpCode(httpCode);

					// A 401 is retried while tryCount is 0 to 3, so at most five requests go out.
					// A 401 on the fifth request falls to the error branch and keeps its code and
					// message.
					if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4)
					{
						HttpAuthenticationAgent currentHttpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(response.raw().headers().get("www-authenticate"), mBaseUrl.getHostName(), mContext);
						// The nested call's response replaces this one, so the caller sees the
						// last attempt's code and result.
						searchObjectResponse = searchObject(currentHttpAuthenticationAgent, searchCriterionWrap, requestTag, tryCount + 1);
					}
					else if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK)
					{
						searchObjectResponse.setVoicemailObjectListWrap(response.body());
					}
					else
					{
						searchObjectResponse.setErrorMessage(response.raw().message());
					}
				}
			}
			catch (UnknownHostException e)
			{
				searchObjectResponse.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
				searchObjectResponse.setErrorMessage(e.getMessage());
			}
			catch (Exception e)
			{
				// Other failures keep only the message; no HTTP code is set here.
				searchObjectResponse.setErrorMessage(e.getMessage());
				VvmLogUtils.e(TAG, "searchObject e = " + e.toString());
			}
		}

		return searchObjectResponse;
	}
}
