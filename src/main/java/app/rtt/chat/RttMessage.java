package app.rtt.chat;

import com.google.common.base.Splitter;

/** One line of the RTT chat, from the remote side or from this phone. */
public class RttMessage {
    /** Cuts incoming text at its line ends. */
    public static final Splitter splitter = Splitter.on('\n');

    public boolean isRemote;
    /** Set once the line has ended, so new text starts the next message. */
    public boolean lineEnded;
    private final StringBuilder text = new StringBuilder();

    public String getText() {
        return text.toString();
    }

    public void setText(String value) {
        text.setLength(0);
        text.append(value);
    }
}
