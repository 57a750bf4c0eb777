/*
 * Downloads a content payload through an mStoreRelay URL and turns the body into decoded parts.
 * The public method splits the given cid into a Retrofit base URL and an encoded relay path. It
 * builds a client with a body-logging interceptor and hands both to the private request method.
 * That method signs headers against the decoded oemclient part of the cid and retries with a fresh
 * authentication agent on 401. On 200 it parses a multipart/mixed body by its boundary, or
 * Base64-decodes an audio/amr or text/plain body as one part.
 */
package com.ixlalor.vvm.mstore.storecontentpayload.service;

import com.ixlalor.vvm.utils.VvmLogUtils;

import com.google.gson.Gson;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.vvm.http.HttpAuthenticationAgent;
import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.BaseServiceImpl;
import com.ixlalor.vvm.mstore.common.help.HttpBuildHelper;
import com.ixlalor.vvm.mstore.storecontentpayload.bean.PayloadPartContent;
import com.ixlalor.vvm.mstore.storecontentpayload.bean.RetrieveContentPayloadResponse;
import com.ixlalor.vvm.utils.Base64;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrieveContentPayloadServiceImpl extends BaseServiceImpl
{
	public static final String TAG = "[UST VVM] RetrieveContentPayload";

	public static final String CONTENT_TYPE = "Content-Type:";
	public static final String CONTENT_DISPOSITION = "Content-Disposition:";
	public static final String FILENAME = "filename=";
	public static final String BOUNDARY = "boundary=";

	public static final int MAX_LENGTH = 2048;

	/**
	 * Shared by every call; retrieveEntirePayload sets it to BODY level before each client is
	 * built, so whole request and response bodies reach the log.
	 */
	public HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
	{
		@Override
		public void log(String content)
		{
			// Long messages are logged in pieces
			if (content != null)
			{
				// Cuts 2047-character pieces (MAX_LENGTH - 1) off the front until at most 2048
				// remain, e.g. 5000 characters log as 2047, 2047 and 906; the remainder is logged
				// below.
				while (content.length() > MAX_LENGTH)
				{
					String ret = content.substring(0, MAX_LENGTH - 1);
					VvmLogUtils.d(TAG, ret);
					content = content.substring(MAX_LENGTH - 1);
				}
			}
			VvmLogUtils.d(TAG, content);
		}
	});

	public Context mContext;

	public RetrieveContentPayloadServiceImpl(Context context)
	{
		// Only this base URL's host name is used, when building an authentication agent after a
		// 401; each request's URL comes from its cid.
		mBaseUrl = HttpBuildHelper.creatHttpBaseUrl(context, "");
		mContext = context;
	}

	public RetrieveContentPayloadResponse retrieveEntirePayload(String cid, String requestTag)
	{
		// The cid must contain mStoreRelay?path=, otherwise indexOf gives -1 and substring throws.
		// For B/mStoreRelay?path=P the base URL is B/ and the path is P.
		int index = cid.indexOf("mStoreRelay?path=");
		String cidQuest = cid.substring(0, index);

		String path = cid.substring(index + "mStoreRelay?path=".length());

		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.addInterceptor(loggingInterceptor);

		Retrofit retrofit = null;
		try
		{
			Retrofit.Builder builderRetrofit = new Retrofit.Builder();
			// Retrofit rejects a base URL not ending in /. That and other build failures are
			// caught below and leave retrofit null, so the request step returns a response holding
			// only the request tag.
			builderRetrofit.baseUrl(cidQuest);

			Gson gson = new Gson();
			GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);

			// Same effect as addConverterFactory: the Gson factory is appended to the builder's
			// converter list.
			builderRetrofit.converterFactories().add(Objects.requireNonNull(gsonConverterFactory, "factory == null"));
			builderRetrofit.client(builder.build());

			retrofit = builderRetrofit.build();
		}
		catch (Exception e)
		{
			Log.e(TAG, "creat retrofit failed, Exception e " + e.getMessage());
		}

		return retrieveEntirePayload(null, retrofit, path, cid, requestTag, 0);
	}

	/**
	 * Makes one request and recurses for retries; each attempt creates its own service proxy from
	 * the same Retrofit instance.
	 */
	private RetrieveContentPayloadResponse retrieveEntirePayload(HttpAuthenticationAgent httpAuthenticationAgent, Retrofit retrofit, String path, String cid, String requestTag, int tryCount)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("retrieveEntirePayload httpAuthenticationAgent = ");
		stringBuilder.append(httpAuthenticationAgent);
		stringBuilder.append("\nparameterUrl =");
		stringBuilder.append(path);
		stringBuilder.append("\npayloadUrl = ");
		stringBuilder.append(cid);
		stringBuilder.append("\nrequestTag =");
		stringBuilder.append(requestTag);
		stringBuilder.append("\ntryCount = ");
		stringBuilder.append(tryCount);
		VvmLogUtils.d(TAG, stringBuilder.toString());

		RetrieveContentPayloadResponse response = new RetrieveContentPayloadResponse();
		response.setRequestTag(requestTag);

		if (retrofit != null)
		{
			RetrieveContentPayloadService retrieveContentPayloadService = retrofit.create(RetrieveContentPayloadService.class);
			try
			{
				// Headers are signed over the URL-decoded cid from the character before oemclient,
				// e.g. B/oemclient/Q becomes /oemclient/Q. A cid without oemclient makes substring
				// throw, and the catch below records the message.
				Call<ResponseBody> call = retrieveContentPayloadService.retrieveEntirePayload(path, HttpBuildHelper.creatHttpHeaders(httpAuthenticationAgent, "GET", URLDecoder.decode(cid.substring(cid.indexOf("oemclient") - 1))));

				Response<ResponseBody> bodyResponse = call.execute();

				if (bodyResponse != null)
				{
					int httpCode = bodyResponse.raw().code();
					response.setHttpCode(httpCode);

					// 401 replies are retried with a new agent while tryCount is 0 to 3, reusing
					// the same Retrofit and path, so at most five requests go out.
					if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNAUTHORIZED && tryCount < 4)
					{
						HttpAuthenticationAgent currentHttpAuthenticationAgent = HttpBuildHelper.creatHttpAuthenticationAgent(bodyResponse.raw().headers().get("www-authenticate"), mBaseUrl.getHostName(), mContext);
						response = retrieveEntirePayload(currentHttpAuthenticationAgent, retrofit, path, cid, requestTag, tryCount + 1);
					}
					else if (httpCode == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK)
					{
						String contentType = bodyResponse.raw().headers().get("content-type");
						ResponseBody responseBody = bodyResponse.body();

						// A 200 with no content-type or body, or with a type other than those
						// below, returns with the parts left null.
						if (contentType != null && responseBody != null)
						{
							if (contentType.startsWith("multipart/mixed"))
							{
								if (contentType.contains(BOUNDARY))
								{
									int indexB = contentType.indexOf(BOUNDARY);
									// Takes everything after boundary= to the end of the header,
									// with quotes removed: multipart/mixed; boundary="abc" gives
									// abc. A multipart type without boundary= leaves the parts
									// null.
									String boundary = contentType.substring(indexB + BOUNDARY.length()).replace("\"", "");

									parseMultipartResponse(responseBody.string(), boundary, response);
								}
							}
							else if (contentType.startsWith("audio/amr") || contentType.startsWith("text/plain"))
							{
								final PayloadPartContent partContent = new PayloadPartContent();

								if (contentType.startsWith("audio/amr"))
								{
									partContent.setMediaType("audio/amr");
								}
								else
								{
									partContent.setMediaType("text/plain");
								}

								// The whole body is read as Base64 text and decoded into a single
								// part.
								partContent.setBytes(Base64.decodeBase64(responseBody.string().getBytes()));
								response.setPayloadPartContents(new ArrayList<PayloadPartContent>()
								{
									{
										add(partContent);
									}
								});
							}
						}
					}
					else
					{
						response.setErrorMessage(bodyResponse.raw().message());
					}
				}
			}
			catch (UnknownHostException e)
			{
				response.setHttpCode(HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_UNKNOWNHOST);
				response.setErrorMessage(e.getMessage());
			}
			catch (Exception e)
			{
				response.setErrorMessage(e.getMessage());
			}
		}

		return response;
	}

	/**
	 * Splits the body on "--" + boundary. For each part it takes the media type from its
	 * Content-Type line and Base64-decodes the lines after its header block. Errors are logged and
	 * leave the parts unset.
	 */
	private void parseMultipartResponse(String content, String boundary, RetrieveContentPayloadResponse response)
	{
		// An empty body returns before the parts are set, so they stay null.
		if (TextUtils.isEmpty(content))
		{
			return;
		}

		List<PayloadPartContent> list = new ArrayList<>();

		try
		{
			StringBuffer boundaryStringBuffer = new StringBuffer();
			boundaryStringBuffer.append("--").append(boundary);
			// The delimiter is quoted so split matches it literally.
			String[] array = content.split(Pattern.quote(boundaryStringBuffer.toString()));

			if (array != null)
			{
				for (String str : array)
				{
					final PayloadPartContent partContent = new PayloadPartContent();

					// Each piece starts with the CRLF after the delimiter, so strings[0] is empty
					// and headers begin at strings[1]. The preamble before the first delimiter and
					// the closing "--" split into one element each and fail the length check.
					String[] strings = str.split("\r\n");
					if (strings != null && strings.length > 1)
					{
						// The lines after the blank line ending the headers hold its Base64 body
						int indexContent = strings.length - 1;
						// Searches from strings[1] for the blank line; without one, only the last
						// element is body. Example: ["", "Content-Type: audio/amr",
						// "Content-Transfer-Encoding: base64", "", B1, B2] gives indexContent 4,
						// so B1 and B2 are joined, since split drops trailing empty strings.
						for (int i = 1; i < strings.length - 1; i++)
						{
							if (TextUtils.isEmpty(strings[i]))
							{
								indexContent = i + 1;
								break;
							}
						}
						StringBuilder bodyBuilder = new StringBuilder();
						for (int i = 0; i < strings.length; i++)
						{
							String content_part = strings[i];

							// A Content-Type line is read wherever it appears and ends at the
							// first semicolon: Content-Type: text/plain; charset=utf-8 gives
							// text/plain. The prefix match is case-sensitive.
							if (content_part.startsWith(CONTENT_TYPE))
							{
								int indexS = content_part.indexOf(";");
								if (indexS > -1)
								{
									partContent.setMediaType(content_part.substring(CONTENT_TYPE.length(), indexS).trim());
								}
								else
								{
									partContent.setMediaType(content_part.substring(CONTENT_TYPE.length()).trim());
								}
							}
							else if (i >= indexContent)
							{
								bodyBuilder.append(content_part);
							}
						}
						// Parts whose body is empty are left out of the list.
						if (bodyBuilder.length() > 0)
						{
							partContent.setBytes(Base64.decodeBase64(bodyBuilder.toString().getBytes()));
							list.add(partContent);
						}
					}
				}

			}

			// Set even when no part qualifies, giving an empty list rather than null.
			response.setPayloadPartContents(list);
		}
		catch (Exception e)
		{
			Log.e(TAG, "parseMultipartResponse e = " + e.getMessage());
		}

	}
}
