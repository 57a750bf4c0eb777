package com.ixlalor.vvm.mstore.searchobject.bean.json;

/**
 * One search or sort criterion, such as type "Date" with value "minDate=..." or order "Ascending".
 */
public class Criterion {
    public String type;
    public String value;
    public String order;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
