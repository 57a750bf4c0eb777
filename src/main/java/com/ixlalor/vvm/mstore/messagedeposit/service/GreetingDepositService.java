package com.ixlalor.vvm.mstore.messagedeposit.service;

import com.ixlalor.vvm.mstore.messagedeposit.bean.json.GreetingDepositWrap;

import java.util.Map;

import k.MultipartBody;

import n.Call;
import n.k0.HeaderMap;
import n.k0.Multipart;
import n.k0.POST;
import n.k0.Part;
import n.k0.Path;

/**
 * boxId must already be URL-encoded. part0 carries the JSON object and part1 the "attachments"
 * form field.
 */
public interface GreetingDepositService {
    @Multipart
    @POST("{boxId}/objects")
    Call<GreetingDepositWrap> voicemailGreetingDeposit(@Path(value = "boxId", encoded = true) String boxId,
                                                       @Part MultipartBody.Part part0,
                                                       @Part MultipartBody.Part part1,
                                                       @HeaderMap Map<String, String> headers);
}
