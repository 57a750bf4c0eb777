package com.ixlalor.vvm.mstore.common.help;

/**
 * Checked exception thrown when GBA credentials cannot be prepared to answer an authentication
 * challenge. Callers must catch or declare it.
 */
public class AuthenticationException extends Exception {
    /**
     * Constructs a new {@code AuthenticationException} exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Constructs a new {@code AuthenticationException} exception with the specified detail message
     * and cause.
     *
     * <p>Note that the detail message associated with {@code cause} is not automatically
     * incorporated into this exception's detail message.
     *
     * @param message the detail message.
     * @param cause   the cause. A null value is permitted, and indicates that the cause is nonexistent
     *                or unknown.
     */
    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
