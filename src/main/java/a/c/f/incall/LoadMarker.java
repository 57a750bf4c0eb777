/*
 * Declares an empty interface with no methods or constants.
 */
package a.c.f.incall;

public interface LoadMarker {
}
