package app.phone.voicemail.impl.request;

import android.os.Bundle;

/** The extras that a visual voicemail task is started with. */
public class ActivationRequest {
    public final Bundle extras;

    public ActivationRequest(Bundle extras) {
        this.extras = extras;
    }
}
