/*
 * Read-only view of one number's recognition result: identity, names, address, logo, mark and risk
 * details, and message menu entries. The shared mEmpty constant supplies the no-result values.
 */
package com.ixlalor.superyellowpage;

import android.content.Context;

import java.util.List;

public interface RecognitionTelephone {

    String getId();

    String getName();

    String getSubName();

    boolean isYulore();

    boolean isMark();

    boolean isCustomMark();

    boolean isRecognition();

    String getFlag(Context context);

    String getNumber();

    int getTagType();

    int getMarkerCounter();

    int getHighRisk();

    String getLogo();

    String getRiskTypeString(Context context);

    int getRiskTypeId();

    String getAddress();

    List<OPMessageMenu> getMessageMenu();

    /**
     * As an interface field, this is one implicitly public static final instance. Every String and
     * List getter returns null, every boolean returns false, and every int getter returns -1.
     * Callers can hold it instead of null and still get these values.
     */
    RecognitionTelephone mEmpty = new RecognitionTelephone() {
        @Override public String getId() {
            return null;
        }

        @Override public String getName() {
            return null;
        }

        @Override public String getSubName() {
            return null;
        }

        @Override public boolean isYulore() {
            return false;
        }

        @Override public boolean isMark() {
            return false;
        }

        @Override public boolean isCustomMark() {
            return false;
        }

        @Override public boolean isRecognition() {
            return false;
        }

        @Override public String getFlag(Context context) {
            return null;
        }

        @Override public String getNumber() {
            return null;
        }

        // The int getters return -1 rather than 0 so that a no-result value stays distinct from a
        // zero count or a type code of 0.
        @Override public int getTagType() {
            return -1;
        }

        @Override public int getMarkerCounter() {
            return -1;
        }

        @Override public int getHighRisk() {
            return -1;
        }

        @Override public String getLogo() {
            return null;
        }

        @Override public String getRiskTypeString(Context context) {
            return null;
        }

        @Override public int getRiskTypeId() {
            return -1;
        }

        @Override public String getAddress() {
            return null;
        }

        @Override public List<OPMessageMenu> getMessageMenu() {
            return null;
        }
    };
}
