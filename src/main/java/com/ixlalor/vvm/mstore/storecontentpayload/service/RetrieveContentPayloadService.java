/*
 * Retrofit GET of mStoreRelay relative to the base URL, sending the already-encoded relay path as
 * the path query and returning the raw body.
 */
package com.ixlalor.vvm.mstore.storecontentpayload.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface RetrieveContentPayloadService
{
	@GET("mStoreRelay")
	Call<ResponseBody> retrieveEntirePayload(@Query(value = "path", encoded = true) String path, @HeaderMap Map<String, String> httpHeaders);
}
