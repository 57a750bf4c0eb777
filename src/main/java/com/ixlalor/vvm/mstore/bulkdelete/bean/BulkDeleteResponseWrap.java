/*
 * Top-level body of the bulk delete reply; when the list is null the getter returns a new empty
 * one without storing it, so callers can chain.
 */
package com.ixlalor.vvm.mstore.bulkdelete.bean;

public class BulkDeleteResponseWrap {

    public BulkResponseList bulkResponseList;

    public BulkResponseList getBulkResponseList() {
        if (bulkResponseList == null) {
            return new BulkResponseList();
        }
        return bulkResponseList;
    }

    public void setBulkResponseList(BulkResponseList bulkResponseList) {
        this.bulkResponseList = bulkResponseList;
    }
}
