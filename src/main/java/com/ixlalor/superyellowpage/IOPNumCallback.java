/*
 * Receives a number lookup's outcome: a recognized telephone, or a failure.
 */
package com.ixlalor.superyellowpage;

public interface IOPNumCallback {

    void onSuccess(RecognitionTelephone recognitionTelephone);

    void onFail();
}
