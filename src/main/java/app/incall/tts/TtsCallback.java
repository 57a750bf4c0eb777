/*
 * Empty callback type; the code here casts it to DefaultTtsCallback before use.
 */
package app.incall.tts;

public interface TtsCallback {
}
