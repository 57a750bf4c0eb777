/*
 * JSON model of a search request's parameters: what to match, where to look, how to sort, and how
 * to page through results with a cursor and a maximum entry count.
 */
package com.ixlalor.vvm.mstore.searchobject.bean.json;

public class SelectionCriteria {
    /**
     * Paging position for the search, kept as a plain string.
     */
    public String fromCursor;
    /**
     * This is a primitive, so an unset maximum reads as 0, not null.
     */
    public int maxEntries;
    public SearchCriteria searchCriteria;
    public SearchScope searchScope;
    public SortCriteria sortCriteria;

    public SelectionCriteria() {
    }

    public String getFromCursor() {
        return this.fromCursor;
    }

    public int getMaxEntries() {
        return this.maxEntries;
    }

    public SearchCriteria getSearchCriteria() {
        return this.searchCriteria;
    }

    public SearchScope getSearchScope() {
        return this.searchScope;
    }

    public SortCriteria getSortCriteria() {
        return this.sortCriteria;
    }

    public void setFromCursor(String fromCursor) {
        this.fromCursor = fromCursor;
    }

    public void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public void setSearchScope(SearchScope searchScope) {
        this.searchScope = searchScope;
    }

    public void setSortCriteria(SortCriteria sortCriteria) {
        this.sortCriteria = sortCriteria;
    }
}
