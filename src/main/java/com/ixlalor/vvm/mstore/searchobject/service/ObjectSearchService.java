/*
 * Retrofit endpoint that POSTs a JSON search criterion for one box and parses the reply into a
 * VoicemailObjectListWrap.
 */
package com.ixlalor.vvm.mstore.searchobject.service;

import com.google.gson.JsonObject;

import com.ixlalor.vvm.mstore.searchobject.bean.json.VoicemailObjectListWrap;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ObjectSearchService
{
	/**
	 * The box id goes into the path without further encoding, so the caller passes it already
	 * encoded.
	 */
	@POST("{boxId}/objects/operations/search")
	Call<VoicemailObjectListWrap> searchObject(@Path(value = "boxId", encoded = true) String boxId, @Body JsonObject searcheCriterion, @HeaderMap Map<String, String> httpHeaders);
}
