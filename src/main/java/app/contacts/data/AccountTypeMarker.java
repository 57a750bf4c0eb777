/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package app.contacts.data;

public interface AccountTypeMarker {
}
