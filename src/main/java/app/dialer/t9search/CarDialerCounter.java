/*
 * Holds a single mutable int counter and has no behaviour of its own.
 */
package app.dialer.t9search;

public class CarDialerCounter {
    public int count;
}
