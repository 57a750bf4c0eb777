/*
 * Declares Record, an empty type that Store methods return and filters test.
 */
package app.store;

public interface Record {
}
