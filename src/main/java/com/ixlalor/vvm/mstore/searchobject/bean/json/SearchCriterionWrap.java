/*
 * Outer JSON wrapper for a search request body, nesting the selection criteria under a single
 * field in the same wrap style as the response types.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

public class SearchCriterionWrap {
    public SelectionCriteria selectionCriteria;

    public SearchCriterionWrap() {
    }

    public SelectionCriteria getSelectionCriteria() {
        return this.selectionCriteria;
    }

    public void setSelectionCriteria(SelectionCriteria selectionCriteria) {
        this.selectionCriteria = selectionCriteria;
    }
}
