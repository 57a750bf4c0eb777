/*
 * Adds the parsed bulk delete body to the shared HTTP response fields. The service sets it only on
 * a 200 reply, and when it is null the getter hands back a new empty wrapper that is not stored.
 */
package com.ixlalor.vvm.mstore.bulkdelete.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;

public class BulkDeleteResponse extends HttpResponse {
    public BulkDeleteResponseWrap bulkDeleteResponseWrap;

    public BulkDeleteResponseWrap getBulkDeleteResponseWrap() {
        if (bulkDeleteResponseWrap == null) {
            return new BulkDeleteResponseWrap();
        }
        return bulkDeleteResponseWrap;
    }

    public void setBulkDeleteResponseWrap(BulkDeleteResponseWrap bulkDeleteResponseWrap) {
        this.bulkDeleteResponseWrap = bulkDeleteResponseWrap;
    }
}
