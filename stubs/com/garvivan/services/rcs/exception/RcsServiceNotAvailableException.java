// Stand-in for the RCS SDK's RcsServiceNotAvailableException.
package com.garvivan.services.rcs.exception;

public class RcsServiceNotAvailableException extends Exception {
    public RcsServiceNotAvailableException(String message) {
        super(message);
    }
}
