package app.incall.rtt.protocol;

import app.rtt.chat.RttChatAdapter;
import app.rtt.chat.RttMessage;

import java.util.List;

/** What the RTT chat screen asks of its presenter. */
public interface RttPresenter {
    void onUiReady();

    void onUiUnready();

    void addListener(RttChatAdapter.MessageListener listener);

    void addLocalMessage(String text);

    void writeMessage(String text);

    void submitMessage();

    /** The lines of the call being followed, which the presenter keeps up to date. */
    List<RttMessage> getMessages();
}
