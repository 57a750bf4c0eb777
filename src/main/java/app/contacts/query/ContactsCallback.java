/*
 * Empty interface in the contacts query package; it declares no methods.
 */
package app.contacts.query;

public interface ContactsCallback
{
}
