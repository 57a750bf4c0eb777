/*
 * Forwards results from a ResultCallback.Stub to an IOPNumCallback, wrapping each SyncPayload in a
 * new OPTedRecognitionNumber. When the callback is null, results and failures are dropped.
 */
package com.ixlalor.superyellowpage;

import app.call.model.SyncPayload;
import app.number.service.ResultCallback;

public class NumCallback extends ResultCallback.Stub {
    public IOPNumCallback mCallback;

    public NumCallback(IOPNumCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(SyncPayload result) {
        if (mCallback != null) {
            mCallback.onSuccess(new OPTedRecognitionNumber(result));
        }
    }

    @Override
    public void onFail() {
        if (mCallback != null) {
            mCallback.onFail();
        }
    }
}
