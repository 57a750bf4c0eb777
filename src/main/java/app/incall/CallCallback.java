/*
 * Declares an empty interface in this package with no methods.
 */
package app.incall;

public interface CallCallback {
}
