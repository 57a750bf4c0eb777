/*
 * Holds a list of criteria in one field named criterion; it can be set but has no getter.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

import java.util.List;

public class SearchCriteria {
    public List<Criterion> criterion;

    public void setCriterion(List<Criterion> criterion) {
        this.criterion = criterion;
    }
}
