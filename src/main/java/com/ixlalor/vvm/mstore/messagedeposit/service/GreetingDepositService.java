/*
 * Retrofit interface that POSTs a new object into a box as a multipart request with two parts and
 * returns the parsed deposit reference.
 */
package com.ixlalor.vvm.mstore.messagedeposit.service;

import com.ixlalor.vvm.mstore.messagedeposit.bean.json.GreetingDepositWrap;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface GreetingDepositService {
    /**
     * part0 carries the object's JSON and part1 the nested attachments multipart. The box id is
     * inserted unencoded, so callers encode it.
     */
    @Multipart
    @POST("{boxId}/objects")
    Call<GreetingDepositWrap> voicemailGreetingDeposit(@Path(value = "boxId", encoded = true) String boxId,
                                                       @Part MultipartBody.Part part0,
                                                       @Part MultipartBody.Part part1,
                                                       @HeaderMap Map<String, String> headers);
}
