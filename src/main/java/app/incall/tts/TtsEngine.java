/*
 * Empty engine type; TtsFactory hands out GoogleTts instances through it.
 */
package app.incall.tts;

public interface TtsEngine {
}
