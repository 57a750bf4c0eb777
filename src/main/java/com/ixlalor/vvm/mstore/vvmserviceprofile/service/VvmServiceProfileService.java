package com.ixlalor.vvm.mstore.vvmserviceprofile.service;

import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmFolderWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;

import java.util.Map;

import n.d_2;
import n.k0.a_2;
import n.k0.e_2;
import n.k0.i_2;
import n.k0.n_2;
import n.k0.o;
import n.k0.r;

/**
 * Calls on one mailbox's service profile and folders. Callers pass boxId already URL-encoded.
 */
public interface VvmServiceProfileService {

    @e_2("{boxId}/vvmserviceProfile")
    d_2<VvmServiceProfileWrap> getVvmServiceProfile(@r(value = "boxId", encoded = true) String boxId,
                                                    @i_2 Map<String, String> httpHeaders);

    @o("{boxId}/vvmserviceProfile")
    d_2<Void> updateVvmServiceProfile(@r(value = "boxId", encoded = true) String boxId,
                                      @i_2 Map<String, String> httpHeaders,
                                      @a_2 a.e.c.r body);

    @n_2("{boxId}/vvmserviceProfile")
    d_2<Void> updateVvmTuiPinOrEmailAddress(@r(value = "boxId", encoded = true) String boxId,
                                            @i_2 Map<String, String> httpHeaders,
                                            @a_2 a.e.c.r body);

	/**
	 * The quota filter is written into the path in percent-encoded form, so it travels as part of
	 * the path template rather than as a separate parameter.
	 */
	@e_2("{boxId}/folders/{folderId}%3FattrFilter%3DQuota")
	d_2<VvmFolderWrap> getVvmQuotaOperation(@r(value = "boxId", encoded = true) String boxId,
											@r(value = "folderId", encoded = true) String folderId,
											@i_2 Map<String, String> httpHeaders);
}
