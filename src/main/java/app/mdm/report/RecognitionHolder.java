/*
 * Plain holder pairing a RecognitionTelephone with a boolean flag; it only stores both constructor
 * arguments in public fields.
 */
package app.mdm.report;

import com.ixlalor.superyellowpage.RecognitionTelephone;

/**
 * Holds a recognized telephone together with a flag.
 */
public class RecognitionHolder {
    public RecognitionTelephone telephone;
    public boolean recognitionEnabled;

    public RecognitionHolder(RecognitionTelephone telephone,
                             boolean recognitionEnabled) {
        this.telephone = telephone;
        this.recognitionEnabled = recognitionEnabled;
    }
}
