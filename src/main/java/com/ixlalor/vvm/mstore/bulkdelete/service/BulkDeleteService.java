/*
 * Retrofit declaration of the bulk delete call: a DELETE with a JSON body, which needs the generic
 * HTTP annotation with hasBody set, at a path relative to the base URL.
 */
package com.ixlalor.vvm.mstore.bulkdelete.service;

import com.google.gson.JsonObject;

import com.ixlalor.vvm.mstore.bulkdelete.bean.BulkDeleteResponseWrap;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface BulkDeleteService {

    /**
     * boxId is marked encoded, so the caller must encode it first.
     */
    @HTTP(method = "DELETE", path = "{boxId}/objects/operations/bulkDelete", hasBody = true)
    Call<BulkDeleteResponseWrap> deleteVoicemailObject(@Path(value = "boxId", encoded = true) String boxId, @Body JsonObject body,
            @HeaderMap Map<String, String> maps);

}
