/*
 * Retrofit endpoint set for one box: GET, PUT and POST on {boxId}/vvmserviceProfile, plus a quota
 * GET on one folder, all relative to the client's base URL. Every path value is marked encoded, so
 * Retrofit inserts it as given and the caller must percent-encode it first. Headers are passed in
 * whole on each call through @HeaderMap, so the caller can attach authentication built for that
 * exact request.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.service;

import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmFolderWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;

import java.util.Map;

import retrofit2.Call;
import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface VvmServiceProfileService {

    @GET("{boxId}/vvmserviceProfile")
    Call<VvmServiceProfileWrap> getVvmServiceProfile(@Path(value = "boxId", encoded = true) String boxId,
                                                    @HeaderMap Map<String, String> httpHeaders);

    @PUT("{boxId}/vvmserviceProfile")
    Call<Void> updateVvmServiceProfile(@Path(value = "boxId", encoded = true) String boxId,
                                      @HeaderMap Map<String, String> httpHeaders,
                                      @Body JsonObject body);

    /**
     * Same path and body type as the PUT above and only the verb differs; with Void as the result
     * type, Retrofit does not read the response body.
     */
    @POST("{boxId}/vvmserviceProfile")
    Call<Void> updateVvmTuiPinOrEmailAddress(@Path(value = "boxId", encoded = true) String boxId,
                                            @HeaderMap Map<String, String> httpHeaders,
                                            @Body JsonObject body);

	/**
	 * The quota filter is a fixed query of the relative URL, as in the signed request URI.
	 */
	@GET("{boxId}/folders/{folderId}?attrFilter=Quota")
	Call<VvmFolderWrap> getVvmQuotaOperation(@Path(value = "boxId", encoded = true) String boxId,
											@Path(value = "folderId", encoded = true) String folderId,
											@HeaderMap Map<String, String> httpHeaders);
}
