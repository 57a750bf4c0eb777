/*
 * Empty marker interface with no members; it only tags the types that implement it.
 */
package app.recorder.model;

public interface RecordMarker {
}
