package app.core.voicemail;

import android.content.Context;

/** What the visual voicemail client does when the device starts or stops, or its secret code is dialled. */
public interface VoicemailHandler {
    void onBootCompleted(Context context);

    void onShutdown(Context context);

    void onSecretCode(Context context);
}
