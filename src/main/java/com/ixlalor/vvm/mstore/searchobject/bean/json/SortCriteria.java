/*
 * Holds sort criteria in the same shape as the search holder: one criterion list, set-only.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

import java.util.List;

public class SortCriteria {
    public List<Criterion> criterion;

    public void setCriterion(List<Criterion> criterion) {
        this.criterion = criterion;
    }
}
