/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package app.dialer.incallui.custom.record;

public interface Recordable {
}
