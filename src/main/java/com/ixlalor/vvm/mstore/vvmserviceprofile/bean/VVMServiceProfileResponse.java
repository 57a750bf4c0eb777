/*
 * Result of a service-profile request: the inherited request tag, status code and error message,
 * plus the profile wrapper, which the service code sets only after an HTTP_OK GET.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;
import com.ixlalor.vvm.utils.JsonUtils;

public class VVMServiceProfileResponse extends HttpResponse {
    public VvmServiceProfileWrap vvmServiceProfileWrap;

    public VvmServiceProfileWrap getVvmServiceProfileWrap() {
        return vvmServiceProfileWrap;
    }

    public void setVvmServiceProfileWrap(VvmServiceProfileWrap vvmServiceProfileWrap) {
        this.vvmServiceProfileWrap = vvmServiceProfileWrap;
    }

    @Override
    public String toString() {
        // Passes the whole response object to JsonUtils.getJsonFromStruct for its text form.
        return JsonUtils.getJsonFromStruct(this);
    }
}
