/*
 * Declares an empty final class with no state, built by PlaceholderFactory.
 */
package app.incall.sensor.holder;

public final class Placeholder {}
