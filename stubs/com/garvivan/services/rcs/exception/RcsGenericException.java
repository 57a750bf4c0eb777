// Stand-in for the RCS SDK's RcsGenericException.
package com.garvivan.services.rcs.exception;

public class RcsGenericException extends Exception {
    public RcsGenericException(String message) {
        super(message);
    }
}
