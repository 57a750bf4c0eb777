/*
 * Abstract base for an RCS service client: it holds the context, a bind listener and the remote
 * interface, and subclasses supply connect and disconnect. The connected state is derived only
 * from whether an interface is currently set through setApi, so passing null makes
 * isServiceConnected false. It also carries the broadcast action names, API version constants and
 * two enums that convert to and from stored integer codes.
 */
package com.garvivan.services.rcs.utils;

import android.content.Context;
import android.os.IInterface;
import android.util.SparseArray;

public abstract class RcsService {
    public final static String ACTION_SERVICE_UP = "com.garvivan.services.rcs.action.SERVICE_UP";

    public final static String ACTION_SERVICE_DISABLED_BY_PROVISIONING = "com.garvivan.services.rcs.action.SERVICE_DISABLED_BY_PROVISIONING";

    public final static String ACTION_SERVICE_PROVISIONING_SLOT_WRONG = "com.garvivan.services.rcs.action.SERVICE_PROVISIONING_SLOT_WRONG";

    public final static String ACTION_SERVICE_PROVISIONING_DATA_REQUEST_FAIL = "com.garvivan.services.rcs.action.SERVICE_PROVISIONING_DATA_REQUEST_FAILED";

    public final static String ACTION_SERVICE_PROVISIONING_DATA_CHANGED = "com.garvivan.services.rcs.action.SERVICE_PROVISIONING_DATA_CHANGED";

    public Context mCtx;

    public ServiceBindListener mListener;

    public IInterface mApi;

    public Integer mVersion = null;

    public abstract void connect();

    public abstract void disconnect();

    /**
     * Version constants of the API this client targets; API_VERSION equals the CPR code in
     * VERSION_CODES.
     */
    public static class Build {
        public static final int API_VERSION = 2;

        public static final int API_INCREMENTAL = 0;

        public static final String API_CODENAME = "GSMA";

        public static class VERSION_CODES {
            public static final int BASE = 0;

            public static final int BLACKBIRD = 1;

            public static final int CPR = 2;
        }
    }

    public IInterface getApi() {
        return this.mApi;
    }

    public boolean isServiceConnected() {
        return this.mApi != null;
    }

    public void setApi(IInterface ieInterface) {
        this.mApi = ieInterface;
    }

    public RcsService(Context ctx, ServiceBindListener listener) {
        mCtx = ctx;
        mListener = listener;
    }

    public enum ReadStatus {
        UNREAD(0), READ(1);

        public final int mValue;

        private ReadStatus(int value) {
            mValue = value;
        }

        /**
         * Reverse lookup from code to constant, filled once by the static block below; enum
         * constants are created before other static fields, so values() is complete when the loop
         * runs.
         */
        public static SparseArray<ReadStatus> mValueToEnum = new SparseArray<ReadStatus>();
        static {
            for (ReadStatus entry : ReadStatus.values()) {
                mValueToEnum.put(entry.toInt(), entry);
            }
        }

        public final int toInt() {
            return mValue;
        }

        /**
         * Resolves a stored code back to its constant, e.g. 1 gives READ; a code with no constant,
         * such as 2, throws IllegalArgumentException instead of returning null.
         */
        public static ReadStatus valueOf(int value) {
            ReadStatus entry = mValueToEnum.get(value);
            if (entry == null) {
                throw new IllegalArgumentException("No enum const class "
                        + ReadStatus.class.getName() + "" + value + "!");
            }
            return entry;
        }
    };

    public enum Direction {
        INCOMING(0), OUTGOING(1), IRRELEVANT(2);
        public final int mValue;

        private Direction(int value) {
            mValue = value;
        }

        public static SparseArray<Direction> mValueToEnum = new SparseArray<Direction>();
        static {
            for (Direction entry : Direction.values()) {
                mValueToEnum.put(entry.toInt(), entry);
            }
        }

        public final int toInt() {
            return mValue;
        }

        /**
         * Same lookup as ReadStatus: 2 resolves to IRRELEVANT, while -1 or 3 throws
         * IllegalArgumentException.
         */
        public static Direction valueOf(int value) {
            Direction entry = mValueToEnum.get(value);
            if (entry == null) {
                throw new IllegalArgumentException("No enum const class "
                        + Direction.class.getName() + "" + value + "!");
            }
            return entry;
        }
    };

}
