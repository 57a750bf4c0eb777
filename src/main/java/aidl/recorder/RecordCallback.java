package aidl.recorder;

/**
 * The greeting recorder's callback, as the record screen sees it: state changes, audio data,
 * errors and progress.
 */
public interface RecordCallback extends IRecorderServiceCallback {

    abstract class RecordCallbackAdapter extends IRecorderServiceCallback.RecorderCallbackStub implements RecordCallback {

        public abstract void onStateChanged(int state);

        public abstract void onAudioData(float[] data, int length);

        public abstract void onProgress(int data);

        @Override
        public void onStarted(int state) {
            onStateChanged(state);
        }

        @Override
        public void onStopped(int state) {
            onStateChanged(state);
        }

        @Override
        public void onSamples(float[] samples, int length) {
            onAudioData(samples, length);
        }
    }
}
