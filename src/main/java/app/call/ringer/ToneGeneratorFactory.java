/*
 * Creates ToneGenerator objects for a given stream and volume through one overridable method.
 */
package app.call.ringer;

import android.media.ToneGenerator;

public class ToneGeneratorFactory {
    public ToneGenerator createToneGenerator(int stream, int volume){
        return new ToneGenerator(stream, volume);
    }
}
