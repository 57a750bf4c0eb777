package com.ixlalor.vvm.mstore.common.model;

/**
 * One name/value attribute of a message store object or profile; the value is an array.
 */
public class Attribute {
    public String name;
    public String[] value;

    public String getName() {
        return name;
    }

    public String[] getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String[] value) {
        this.value = value;
    }
}
