/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package drivingmode.window.anim.api;

public interface DrivingModeCallback {
}
