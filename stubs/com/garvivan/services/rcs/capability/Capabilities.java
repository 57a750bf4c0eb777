// Stand-in for the RCS SDK's contact capabilities.
package com.garvivan.services.rcs.capability;

public class Capabilities {
    private final boolean voice;
    private final boolean video;
    private final boolean callComposer;

    Capabilities(boolean voice, boolean video, boolean callComposer) {
        this.voice = voice;
        this.video = video;
        this.callComposer = callComposer;
    }

    public boolean isCallComposerSupported() {
        return callComposer;
    }

    public boolean isIPVoiceCallSupported() {
        return voice;
    }

    public boolean isIPVideoCallSupported() {
        return video;
    }
}
