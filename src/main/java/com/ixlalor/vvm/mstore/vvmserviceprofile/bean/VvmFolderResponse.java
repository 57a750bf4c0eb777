/*
 * Result of a folder quota request: the inherited tag, status code and error message, plus the
 * folder wrapper, which is set only when the status is HTTP_OK.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmFolderWrap;

public class VvmFolderResponse extends HttpResponse {
    public VvmFolderWrap vvmFolderWrap;

    public VvmFolderWrap getVvmFolderWrap() {
        return vvmFolderWrap;
    }

    public void setVvmFolderWrap(VvmFolderWrap vvmFolderWrap) {
        this.vvmFolderWrap = vvmFolderWrap;
    }
}
