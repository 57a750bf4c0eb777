/*
 * Declares an empty interface in the sensor package with no methods.
 */
package app.incall.sensor;

public interface SensorCallback {
}
