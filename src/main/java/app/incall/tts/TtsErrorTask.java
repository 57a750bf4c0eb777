/*
 * Runnable that reports a speech error by calling onError on its callback, which must be a
 * DefaultTtsCallback.
 */
package app.incall.tts;

public final class TtsErrorTask implements Runnable{
    private final TtsCallback callback;

    public TtsErrorTask (TtsCallback calllback) {
        this.callback = calllback;
    }

    @Override
    public final void run () {

        ((DefaultTtsCallback) this.callback).onError();

    }
}
