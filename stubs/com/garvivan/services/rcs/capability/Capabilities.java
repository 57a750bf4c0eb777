// Stand-in for the RCS SDK's contact capabilities.
package com.garvivan.services.rcs.capability;

public class Capabilities {
    private final boolean voice;
    private final boolean video;

    Capabilities(boolean voice, boolean video) {
        this.voice = voice;
        this.video = video;
    }

    public boolean isIPVoiceCallSupported() {
        return voice;
    }

    public boolean isIPVideoCallSupported() {
        return video;
    }
}
