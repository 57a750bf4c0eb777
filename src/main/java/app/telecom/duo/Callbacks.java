/*
 * Declares an empty interface with no methods for this package.
 */
package app.telecom.duo;

public interface Callbacks {}
