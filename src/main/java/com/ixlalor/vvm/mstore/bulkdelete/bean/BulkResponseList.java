/*
 * Holds the per-object results of a bulk delete; a null list reads as a new empty ArrayList, and
 * anything added to that returned list is lost.
 */
package com.ixlalor.vvm.mstore.bulkdelete.bean;

import java.util.ArrayList;
import java.util.List;

public class BulkResponseList {
    public List<BulkResponse> response;

    public List<BulkResponse> getResponse() {
        if (response == null) {
            return new ArrayList<BulkResponse>();
        }
        return response;
    }

    public void setResponse(List<BulkResponse> response) {
        this.response = response;
    }
}
