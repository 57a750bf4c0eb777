// Stand-in for the RCS SDK's RcsServiceNotRegisteredException.
package com.garvivan.services.rcs.exception;

public class RcsServiceNotRegisteredException extends Exception {
    public RcsServiceNotRegisteredException(String message) {
        super(message);
    }
}
