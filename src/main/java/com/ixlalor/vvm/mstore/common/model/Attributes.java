/*
 * Holds a list of name/value attributes and finds them by name; getTranscriptionState reads the
 * "x-transcription-result" attribute and maps its first value to an int code.
 */
package com.ixlalor.vvm.mstore.common.model;

import android.text.TextUtils;

import java.util.List;

public class Attributes {
    public List<Attribute> attribute;

    public List<Attribute> getAttribute() {
        return attribute;
    }

    /**
     * Returns the first item whose name matches, or null if the list is null, empty or has no
     * match. TextUtils.equals treats two nulls as equal.
     */
    public Attribute getAttributeByName(String name) {

        if (attribute != null && attribute.size() > 0) {
            for (Attribute item : attribute) {
                if (TextUtils.equals(item.getName(), name)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Only the first value counts, so {"Error-System", "Successful"} gives 2. A missing attribute,
     * a null or empty value array, or any other string gives 0.
     */
    public Integer getTranscriptionState() {
        Attribute attribute = getAttributeByName("x-transcription-result");
        String value = null;
        if (attribute != null && attribute.getValue() != null && attribute.getValue().length > 0) {
            value = attribute.getValue()[0];
        }

        if ("Successful".equals(value)) {
            //Succeed
            return 3;
        } else if ("Error-System".equals(value)) {
            //Transcription failed.
            return 2;
        } else if ("Error-Intranscriptable".equals(value)) {
            //Transcription can't be transcript and failed
            return -1;
        } else {
            return 0;
        }
    }

    public void setAttribute(List<Attribute> attribute) {
        this.attribute = attribute;
    }
}
