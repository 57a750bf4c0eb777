/*
 * Describes a yellow-page tag for a phone number by wrapping a nullable Data source that supplies
 * the tag's type code and display name. The getters read through that wrapper and fall back to
 * INVALID_TYPES or null when no Data is present. Integer constants name the known tag types, and
 * DEFAULT_INTERCEPTED_TYPES joins a set of them into one string.
 */
package com.ixlalor.superyellowpage;

public class OPYellowPageFlag {

    public final static int INVALID_TYPES = -1;
    public final static int NO_TYPES = 0;

    public final static int ADS_TYPES = 1; //ads
    public final static int SUSPECTED_FRAUD_TYPE = 3; //suspected fraud
    public final static int SPAM_TYPE = 4; //spam number
    public final static int REAL_ESTATE_AGENT_TYPE = 5; //Real estate agent
    public final static int COURIER_DELIVERY_TYPE = 6; //Courier delivery
    public final static int TAXI_DRIVER_TYPE = 8; //Taxi driver

    /**
     * DEFAULT_INTERCEPTED_TYPES formats to "-1#1#3#4"; its format string writes '#' directly
     * rather than reading this constant, so the two must be kept matching by hand.
     */
    public static final String SEPARATOR = "#";
    /**
     * Types intercepted by default, joined with {@link #SEPARATOR}:
     * {@link #INVALID_TYPES}, {@link #ADS_TYPES}, {@link #SUSPECTED_FRAUD_TYPE} and {@link #SPAM_TYPE}.
     */
    public static final String DEFAULT_INTERCEPTED_TYPES = String
            .format("%d#%d#%d#%d", INVALID_TYPES, ADS_TYPES,
                    SUSPECTED_FRAUD_TYPE, SPAM_TYPE);

    public final Data data;

    public OPYellowPageFlag(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public String getDisplayName() {
        String result = null;
        if (data != null) {
            result = data.getDisplayName();
        }
        return result;
    }

    /**
     * A wrapper built with null data reports INVALID_TYPES (-1), the same way getDisplayName
     * reports null, so toString prints "type: -1 ,name: null" in that case.
     */
    public int getType() {
        int result = INVALID_TYPES;
        if (data != null) {
            result = data.getType();
        }
        return result;
    }

    @Override
    public String toString() {
        return "YellowPageFlag type: " + getType() +
                " ,name: " + getDisplayName();
    }
    
    /**
     * The source that every getter of the wrapper reads; OPYellowPageFlagData is one
     * implementation.
     */
    public interface Data {
        public int getType();
        public String getDisplayName();
    }
}
