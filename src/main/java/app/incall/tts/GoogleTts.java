/*
 * Wraps one platform TextToSpeech that init() starts. A request stored in pendingRequest is spoken
 * from the init callback once startup ends. speak() reports every outcome on the main thread
 * through handler posts: the progress events, or a TtsErrorTask when the engine isn't ready, when
 * speak is rejected, or when an utterance fails. speak() itself never queues, so it should be
 * called only after startup has succeeded.
 */
package app.incall.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * The speech engine that announces callers: the platform TextToSpeech. Its events reach the
 * player's callback on the main thread.
 */
public class GoogleTts implements TtsEngine {
    public static GoogleTts instance;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextToSpeech speechEngine;
    /** -2 while the engine starts, then TextToSpeech.SUCCESS or ERROR. */
    public int initStatus = TextToSpeech.ERROR;
    /** What to say once the engine has started. */
    public PendingRequest pendingRequest;

    public static class PendingRequest {
        public final String text;
        public final TtsCallback callback;

        public PendingRequest(String text, TtsCallback callback) {
            this.text = text;
            this.callback = callback;
        }
    }

    public GoogleTts(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the engine unless it is starting or running. */
    public void init() {
        // Returns while the status is -2 (starting) or SUCCESS. Only a null engine or ERROR goes
        // on: after a failed start, the old engine is shut down and a new one is built.
        if (speechEngine != null && initStatus != TextToSpeech.ERROR) {
            return;
        }
        if (speechEngine != null) {
            speechEngine.shutdown();
        }
        initStatus = -2;
        // Posting keeps initStatus and pendingRequest on the main thread. The request is cleared
        // before it is spoken, so it runs at most once. If startup failed (ERROR), speak() posts a
        // TtsErrorTask for it.
        speechEngine = new TextToSpeech(context, status -> handler.post(() -> {
            initStatus = status;
            PendingRequest request = pendingRequest;
            pendingRequest = null;
            if (request != null) {
                speak(request.text, request.callback);
            }
        }));
    }

    public void speak(String text, TtsCallback callback) {
        // Covers three cases: init() never called, still starting (-2), and ERROR.
        if (speechEngine == null || initStatus != TextToSpeech.SUCCESS) {
            handler.post(new TtsErrorTask(callback));
            return;
        }
        // The callback must be a DefaultTtsCallback, or this throws ClassCastException. The error
        // path uses only the plain callback.
        DefaultTtsCallback events = (DefaultTtsCallback) callback;
        // The listener is replaced on each call, so only the latest callback receives events.
        speechEngine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                handler.post(events::onStarted);
            }

            @Override
            public void onDone(String utteranceId) {
                handler.post(events::onDone);
            }

            @Override
            public void onError(String utteranceId) {
                handler.post(new TtsErrorTask(callback));
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                handler.post(events::onStopped);
            }
        });
        Bundle params = new Bundle();
        // Plays on the ring stream. QUEUE_FLUSH drops anything still being spoken, under the fixed
        // utterance id.
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_RING);
        if (speechEngine.speak(text, TextToSpeech.QUEUE_FLUSH, params, "incoming_call") != TextToSpeech.SUCCESS) {
            handler.post(new TtsErrorTask(callback));
        }
    }
}
