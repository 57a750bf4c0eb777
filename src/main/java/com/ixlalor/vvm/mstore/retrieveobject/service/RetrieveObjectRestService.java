/*
 * Retrofit interface for the GET request that fetches one voicemail object by box id and object
 * id, returning the parsed wrapper.
 */
package com.ixlalor.vvm.mstore.retrieveobject.service;

import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObjectWrap;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface RetrieveObjectRestService {
    /**
     * Both path values are marked encoded, so Retrofit inserts them unchanged; the service encodes
     * the box id itself but passes the object id as given.
     */
    @GET("{boxId}/objects/{objectId}")
    Call<VoicemailObjectWrap> retrieveVoicemailObject(@Path(encoded = true, value = "boxId") String boxId, @Path(encoded = true, value = "objectId") String objectId, @HeaderMap Map<String, String> headers);
}
