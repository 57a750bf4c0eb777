package com.ixlalor.vvm.mstore.retrieveobject.service;

import com.ixlalor.vvm.mstore.retrieveobject.bean.json.VoicemailObjectWrap;

import java.util.Map;

import n.d_2;
import n.k0.e_2;
import n.k0.i_2;
import n.k0.r;

public interface RetrieveObjectRestService {
    /**
     * Relative path under the store base URL. The caller URL-encodes boxId itself but passes
     * objectId unchanged.
     */
    @e_2("{boxId}/objects/{objectId}")
    d_2<VoicemailObjectWrap> retrieveVoicemailObject(@r(encoded = true, value = "boxId") String boxId, @r(encoded = true, value = "objectId") String objectId, @i_2 Map<String, String> headers);
}
