/*
 * Connects an Android telecom RTT call to a chat screen and keeps one message list per call. A
 * single presenter picks the active call, or else the held one. If that call is RTT, it starts a
 * HandlerThread and binds a RemoteMessageHandler to it for that call id. The handler polls the
 * remote stream every 200 ms, writes local text, and merges incoming text into the shared list.
 * While merging it handles newlines and backspaces, then notifies the fragment. When the state
 * moves from some call to NO_CALLS, the thread is quit, transcripts may be logged, and all
 * per-call state is cleared.
 */
package app.rtt.chat;

import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.incall.InCallPresenter;
import a.c.f.incall.InCallAppInitializer;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.incall.rtt.protocol.RttPresenter;
import app.incall.rtt.protocol.RttStream;
import app.res.drawable3.util.CarrierUtils;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telecom.Call;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(28)
public class RttCallPresenter implements RttPresenter, InCallPresenter.InCallStateListener {

  /**
   * Read once when the class loads, with a default of one second; in the code shown it is only
   * logged.
   */
  public static final long rttTimerSeconds = CarrierUtils.getLong("test.rtt.timer.timesec", 1);//seconds
  private static final String LOG_TAG = "RttCallPresenter";
  /**
   * Lazily created in getInstance, which is synchronized so concurrent first calls get the same
   * object.
   */
  public static RttCallPresenter instance;
  /**
   * Last state seen by onCallStateChanged; cleanup runs only when this is not NO_CALLS and the new
   * state is.
   */
  public InCallPresenter.InCallState callState = InCallPresenter.InCallState.NO_CALLS;
  public RttChatAdapter.MessageListener messageListener = null;
  /**
   * After startListening this is the list inside the current call's MessageLog, and the handler
   * gets the same reference. Handler edits therefore show up in getMessages.
   */
  public ArrayList<RttMessage> messageList = new ArrayList<>();
  public RemoteMessageHandler remoteHandler;
  public RttStream rttStream;
  public Call2 callInfo;
  public Call.RttCall rttCall;
  /**
   * Id of the call the current handler is bound to; startListening compares it with the chosen
   * call's id to decide whether to rebind.
   */
  public String callId = "";
  /**
   * Logs keyed by call id that outlive switches between calls, so returning to a call reuses its
   * list. All logs are kept until calls end, which allows one transcript per call.
   */
  public HashMap<String, MessageLog> messageLogs = new HashMap<String, MessageLog>();
  /**
   * Thread whose looper runs RemoteMessageHandler, so every list change and stream access happens
   * off the caller's thread.
   */
  public HandlerThread handlerThread;

  public RttCallPresenter() {
    Logger.info(LOG_TAG, "RTT_TIMER_ON: false, RTT_TIMER_TIME: " + rttTimerSeconds);
  }

  public static synchronized RttCallPresenter getInstance() {
    if (instance == null) {
      instance = new RttCallPresenter();
    }
    return instance;
  }

  /**
   * Queues text for display as a local message only; nothing is sent. Without a started RTT call
   * the text is dropped with a warning.
   */
  public void addLocalMessage(String text) {
    Logger.debug(LOG_TAG, "addLocalMessage");
    if (rttCall != null && remoteHandler != null) {
      Logger.debug(LOG_TAG, "RemoteMessageHandler.addLocalMessage");
      remoteHandler.sendMessage(remoteHandler.obtainMessage(RemoteMessageHandler.ADD_LOCAL_MESSAGE, text));
    } else {
      Logger.warn(LOG_TAG, "onLocalMessage Rtt Call is not started yet");
    }
  }

  /**
   * Queues text to be written to the remote side. It shares the handler queue with
   * addLocalMessage, so calls are handled in the order they were made.
   */
  public void writeMessage(String text) {
    Logger.debug(LOG_TAG, "onLocalMessage");
    if (rttCall != null && remoteHandler != null) {
      remoteHandler.sendMessage(remoteHandler.obtainMessage(RemoteMessageHandler.WRITE_MESSAGE, text));
    } else {
      Logger.warn(LOG_TAG, "onLocalMessage Rtt Call is not started yet");
    }
  }

  /**
   * Returns the live list, not a copy. The field is reassigned when the call id changes, so an
   * older reference keeps showing the previous call's messages.
   */
  public List<RttMessage> getMessages() {
    return messageList;
  }

  public void onUiUnready() {
    Logger.debug(LOG_TAG, "onRttCallScreenUiUnready");
  }

  /**
   * Registers for call state first, so that if no RTT call exists yet, a later INCALL change
   * retries startListening.
   */
  public void onUiReady() {
    Logger.debug(LOG_TAG, "onRttCallScreenUiReady");
    InCallPresenter.getInstance().addInCallStateListener(this);
    startListening();
  }

  /**
   * Binds the handler to the current RTT call, and does nothing when there is no call or the call
   * is not RTT.
   */
  public final void startListening() {
    Call2 call = CallManager.instance.getActiveCall();
    if (call == null) {
      call = CallManager.instance.getBackgroundCall();
      if (call == null) {
        Logger.info(LOG_TAG, "startListenOnRemoteMessage, call is not active/hold yet");
        return;
      }
    }

    // Non-RTT calls give null here and stop the bind, which leaves any earlier handler untouched.
    rttCall = call.isRttCall() ? call.telecomCall.getRttCall() : null;
    if (rttCall == null) {
      Logger.info(LOG_TAG, "startListenOnRemoteMessage, RTT Call is not started yet");
      return;
    }

    callInfo = call;
    String callId = callInfo.id;
    boolean isAlive = isHandlerAlive();
    boolean callIdChanged = !TextUtils.equals(this.callId, callId);
    // Same call with a live thread: rebinding would start a second polling loop, so it returns.
    if (isAlive && !callIdChanged) {
      Logger.info(LOG_TAG,
          "startListenOnRemoteMessage, call id not changed");
      return;
    } else if (!isAlive) {
      handlerThread = new HandlerThread("RttCallRemoteMessageHandler");
      handlerThread.start();
    }
    Logger.debug(LOG_TAG,
        "rttCall: " + rttCall
            + " isRttCall: " + call.isRttCall()
            + " isHandlerAlive: " + isAlive
            + " rttCallIdChanged: " + callIdChanged);

    this.callId = callId;
    // Reuses an existing log, so switching back to an earlier call restores its messages.
    MessageLog messageLog = messageLogs.get(this.callId);

    if (messageLog == null) {
      messageLog = new MessageLog();
      messageLog.creationTime = callInfo.getCreationTimeMillis();
      messageLogs.remove(this.callId);
      messageLogs.put(this.callId, messageLog);
    }
    this.messageList = messageLog.getMessages();


    Logger.debug(LOG_TAG, "startListenOnRemoteMessage pMessageListener = " + messageListener
        + " ,mMessageList size: " + messageList.size() + " ,mMessageList: " + messageList.hashCode());

    // Lets the fragment redisplay after messageList may have pointed to another call's list.
    if (messageListener != null) {
      ((RttChatFragment) messageListener).refresh();
    }

    // Drops every queued message of the old handler, including its pending READ_MESSAGE. Its poll
    // loop only reschedules from inside that message, so it stops.
    if (remoteHandler != null) {
      remoteHandler.removeCallbacksAndMessages(null);
    }

    remoteHandler = new RemoteMessageHandler(handlerThread.getLooper(), rttCall, rttStream,
        messageList,
        messageListener);
    // Starts the read loop; each READ_MESSAGE re-posts itself.
    remoteHandler.sendEmptyMessage(RemoteMessageHandler.READ_MESSAGE);
  }

  /**
   * Ends the current line on both sides. The newline goes into the local list and is also written
   * to the remote stream, both queued in that order. Locally, updateCurrentMessage's
   * leading-newline branch marks the last local message line-ended.
   */
  public void submitMessage() {
    Logger.debug(LOG_TAG, "submitLocalMessage");
    if (rttCall != null && remoteHandler != null) {
      Logger.debug(LOG_TAG, "RemoteMessageHandler.addLocalMessage");
      remoteHandler.sendMessage(
          remoteHandler.obtainMessage(RemoteMessageHandler.ADD_LOCAL_MESSAGE, "\n"));
      remoteHandler
          .sendMessage(remoteHandler.obtainMessage(RemoteMessageHandler.WRITE_MESSAGE, "\n"));
    } else {
      Logger.warn(LOG_TAG, "submitLocalMessage Rtt Call is not started yet");
    }
  }

  /**
   * The handler's copy is changed through its queue, so the change lands after messages already
   * waiting. A null listener also goes through and clears the handler's copy.
   */
  public void addListener(RttChatAdapter.MessageListener listener) {
    Logger.debug(LOG_TAG, "addListener " + listener);
    this.messageListener = listener;
    if (remoteHandler != null) {
      remoteHandler.addListener(listener);
    }
    if (messageListener != null) {
      ((RttChatFragment) messageListener).refresh();
    }
  }

  /**
   * On every INCALL this rebinds, which is a no-op for the same call with a live thread. It then
   * enables or disables RTT input on the fragment.
   */
  @Override
  public void onCallStateChanged(
      InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, CallManager callList) {
    if (newState == InCallPresenter.InCallState.INCALL) {
      startListening();
      if (messageListener != null) {
        // RTT input is enabled only when details exist and the call is active (state 3).
        if (callInfo != null && callInfo.getDetails() != null
            && callInfo.getState() == 3) {
          ((RttChatFragment) messageListener).setRttEnabled(true);
        } else {
          ((RttChatFragment) messageListener).setRttEnabled(false);
        }
      }
    } else if (callState != InCallPresenter.InCallState.NO_CALLS
        && newState == InCallPresenter.InCallState.NO_CALLS) {
      // quitSafely lets messages that are already due finish before the looper stops.
      if (isHandlerAlive()) {
        handlerThread.quitSafely();
        handlerThread = null;
      }
      if (remoteHandler != null) {
        remoteHandler.removeCallbacksAndMessages(null);
      }
      remoteHandler = null;
      // Transcripts are logged only when the global setting is nonzero, one per stored call log,
      // before the logs are cleared below.
      if (messageLogs != null && Settings.Global.getInt(InCallAppInitializer.getAppContext().getContentResolver(),
          "settings_rtt_transcript", 0) != 0) {
        Iterator it = messageLogs.values().iterator();
        while (it.hasNext()) {
          MessageLog messageLog = (MessageLog) it.next();
          long creationTime = messageLog.creationTime;
          ArrayList<RttMessage> messages = messageLog.getMessages();
          Logger.debug(LOG_TAG, "logRTTTranscript callCreationTime: " + creationTime + " messages size: " + messages.size() +
              ",messages: " + messages.hashCode());
          TranscriptLogger.getInstance().logRttTranscript(messages, creationTime);
        }

      }
      rttCall = null;
      messageListener = null;
      // Clears the current call's list in place, so any view still holding it becomes empty; then
      // all logs are dropped.
      messageList.clear();
      messageLogs.clear();
    }
    // Updated on every change, so a repeated NO_CALLS does not clean up twice.
    callState = newState;
  }

  public final boolean isHandlerAlive() {
    return handlerThread != null && handlerThread.isAlive();
  }

  /**
   * Runs on the presenter's handler thread. It reads and writes the RTT stream and applies all
   * text edits to one list that is shared with the presenter.
   */
  public static class RemoteMessageHandler extends Handler {

    public static final int READ_MESSAGE = 1;
    public static final int WRITE_MESSAGE = 2;
    public static final int ADD_LOCAL_MESSAGE = 3;
    public static final int ADD_LISTENER = 4;
    /**
     * The timer codes are only logged, because the timer is off.
     */
    public static final int REMOTE_TIMER_FINISH = 10;
    public static final int LOCAL_TIMER_FINISH = 11;
    public final Call.RttCall rttCall;
    /**
     * Same list object as the presenter's messageList at construction; it is edited in place and
     * never replaced.
     */
    public final ArrayList<RttMessage> messages;
    public RttChatAdapter.MessageListener messageListener;

    static {
      // Compares the timer setting with one second; the result is not used.
      long timerSeconds = rttTimerSeconds;
      int comparison = timerSeconds < 1L ? -1 : timerSeconds == 1L ? 0 : 1;
    }

    public RemoteMessageHandler(
        Looper looper, Call.RttCall rttCall, RttStream rttStream,
        ArrayList<RttMessage> messages,
        RttChatAdapter.MessageListener messageListener) {
      // The looper passed in chooses which thread runs handleMessage.
      super(looper);
      this.rttCall = rttCall;
      this.messages = messages;
      this.messageListener = messageListener;

    }

    /**
     * Posts the change instead of setting the field, so it happens on the handler thread in queue
     * order.
     */
    public void addListener(RttChatAdapter.MessageListener listener) {
      Logger.debug(LOG_TAG, "RemoteMessageHandler.addListener " + listener);
      sendMessage(obtainMessage(ADD_LISTENER, listener));
    }

    @Override
    public void handleMessage(Message msg) {
      String mesString;
      switch (msg.what) {
        case READ_MESSAGE:
          try {
            // readImmediately does not block and returns null when nothing is waiting. Either way
            // the poll is re-posted 200 ms later, even after an IOException. The loop stops only
            // when the queue is cleared or the looper quits.
            String readString = rttCall.readImmediately();
            if (readString != null) {
              RttChatAdapter.logMessage(readString, true);
              Logger.debug(LOG_TAG, "READ_MESSAGE");
              Logger.debug(LOG_TAG, "RemoteMessageHandler.addRemoteMessage");
              if (!TextUtils.isEmpty(readString)) {
                updateCurrentMessage(messages, readString, true);
                if (messageListener != null) {
                  RttChatFragment fragment = (RttChatFragment) messageListener;
                  if (fragment.chatView != null) {
                    ThreadUtils.runOnUiThread(() -> fragment.scrollToEnd());
                  }
                }
              }
            }
          } catch (IOException e) {
            Logger.error(LOG_TAG,
                "RemoteMessageHandler.handleMessage read message"
                    + e.toString());
          }

          // Keep polling the remote stream
          sendEmptyMessageDelayed(READ_MESSAGE, 200);

          break;

        // Only sends; the local list is updated separately through ADD_LOCAL_MESSAGE.
        case WRITE_MESSAGE:
          try {
            Logger.debug(LOG_TAG, "WRITE_MESSAGE");
            rttCall.write((String) msg.obj);
            RttChatAdapter.logMessage((String) msg.obj, false);
          } catch (IOException e) {

            Logger.error(LOG_TAG,
                "RemoteMessageHandler.handleMessage write message"
                    + e.toString());
          }
          break;

        // Local echo: the text goes through the same merge as remote text, with remote set to
        // false.
        case ADD_LOCAL_MESSAGE:
          mesString = (String) msg.obj;
          updateCurrentMessage(messages, mesString, false);
          if (messageListener != null) {
            RttChatFragment fragment = (RttChatFragment) messageListener;
            if (fragment.chatView != null) {
              ThreadUtils.runOnUiThread(() -> fragment.scrollToEnd());
            }
          }
          break;
        // A null obj clears the listener, so the notify helpers skip the fragment until a new one
        // arrives.
        case ADD_LISTENER:
          if (msg.obj == null) {
            messageListener = null;
          } else {
            messageListener = (RttChatAdapter.MessageListener) msg.obj;
          }

          Logger.debug(LOG_TAG,
              "ADD_LISTENER messageListener: " + messageListener);
          break;
        case REMOTE_TIMER_FINISH:
          Logger.info(LOG_TAG, "RemoteMessageHandler.remoteTimerFinish RTT_TIMER_ON: false");
          break;
        case LOCAL_TIMER_FINISH:
          Logger.info(LOG_TAG, "RemoteMessageHandler.localTimerFinish RTT_TIMER_ON: false");
          break;
      }
    }

    /**
     * Merges a chunk of text into the list for one side. The first segment may continue that
     * side's open last message, and later segments become new messages. lineEnded marks a segment
     * that has a line break after it, which decides whether the next chunk continues it.
     */
    public final void updateCurrentMessage(ArrayList<RttMessage> messages, String text, boolean remote) {
      // Carriage returns count as line breaks, so "a\rb" is handled like "a\nb".
      text = text.replaceAll("\r", "\n");
      // Local and remote messages interleave, so the side's last message is found by scanning and
      // is not simply the list's end.
      int index = lastIndexOf(messages, remote);
      Logger.debug(LOG_TAG, "RemoteMessageHandler.updateCurrentMessage lastIndexOfMessage: " + index + ", isRemote: " + remote);
      RttMessage lastMessage = null;
      if (index >= 0) {
        lastMessage = messages.get(index);
      }

      RttMessage inputMessage = new RttMessage();
      inputMessage.setText(text);

      String textLine = inputMessage.getText();
      Iterator<String> lines = RttMessage.splitter.split(textLine).iterator();
      List<RttMessage> segments = new ArrayList<>();
      RttMessage[] current = null;
      if (lines.hasNext()) {
        String line = lines.next();
        RttMessage currentMessage = new RttMessage();
        currentMessage.isRemote = remote;
        currentMessage.setText(line);
        // The first segment counts as ended if more segments follow or the chunk ends with a
        // newline.
        if (lines.hasNext() || textLine.endsWith("\n")) {
          currentMessage.lineEnded = true;
        }
        // An empty first segment, as with text starting with a newline, is not kept.
        if (!TextUtils.isEmpty(currentMessage.getText())) {
          segments.add(currentMessage);
        }
        while (lines.hasNext()) {
          String segment = lines.next();
          // Empty later segments are dropped. A later segment is line-ended only when another
          // segment follows it.
          if (!segment.isEmpty()) {
            RttMessage segmentMessage = new RttMessage();
            segmentMessage.setText(segment);
            segmentMessage.isRemote = remote;
            if (lines.hasNext()) {
              segmentMessage.lineEnded = true;
            }
            segments.add(segmentMessage);
          }
        }
        current = segments.toArray(new RttMessage[0]);
      }
      Logger.debug(LOG_TAG, "RemoteMessageHandler.updateCurrentLocalMessage length: " + (current == null ? "null" : current.length));

      Logger.info(LOG_TAG, "RemoteMessageHandler.resetTimer RTT_TIMER_ON: false currentRemote: " + remote);
      // Three cases: a leading newline ends the open message; a leading backspace edits it; other
      // text appends to it or starts a new one.
      if (textLine.length() > 0 && current != null) {
        // Example: open remote "hi" and text "\nyo". "hi" is marked ended, "yo" is appended as a
        // new message, and the fragment is told about the inserted range.
        if (textLine.startsWith("\n")) {
          if (lastMessage != null && !lastMessage.lineEnded) {
            lastMessage.lineEnded = true;
          }
          int size = messages.size();
          messages.addAll(Arrays.asList(current));
          notifyItemRangeInserted(size, current.length);
          if (current.length > 0) {
            startTimer(remote);
          }
        } else {
          boolean startsNewMessage;
          // Backspaces can only apply to existing text, so the first segment goes through
          // appendMessage, which edits the side's last message.
          if (textLine.startsWith("\b")) {
            appendMessage(messages, current[0].getText(), remote);
            // If more segments follow or the chunk ends in a newline, the edited message is ended
            // and the other segments are appended after it.
            if (current.length > 1 || textLine.endsWith("\n")) {
              RttMessage endedMessage = null;
              int lastIndex = lastIndexOf(messages, remote);
              if (lastIndex >= 0) {
                endedMessage = messages.get(lastIndex);
              }
              if (endedMessage != null) {
                endedMessage.lineEnded = true;
              }
              lastIndex = messages.size();
              messages.addAll(Arrays.asList(current).subList(1, current.length));
              notifyItemRangeInserted(lastIndex, current.length - 1);
              if (current.length > 0) {
                startTimer(remote);
              }
            }
            // For local text, the still-open last local line is also pushed to the fragment on the
            // UI thread.
            if (!remote) {
              int lastIndex = lastIndexOf(messages, remote);
              if (lastIndex >= 0) {
                RttMessage rttMessage = messages.get(lastIndex);
                if (rttMessage != null && !rttMessage.lineEnded) {
                  String localLastLine = rttMessage.getText();
                  Logger.debug(LOG_TAG, "RemoteMessageHandler.newMessageContent");
                  if (messageListener != null) {
                    RttChatFragment fragment = (RttChatFragment) messageListener;
                    if (fragment.chatView != null) {
                      ThreadUtils.runOnUiThread(() -> fragment.appendMessageContent(localLastLine, false));
                    }
                  }
                }
              }
            }
          } else {
            // The first segment is appended to the side's last message only while that message is
            // not line-ended. The later segments are added as new messages.
            if (lastMessage != null && !lastMessage.lineEnded) {
              startsNewMessage = false;
            } else {
              startsNewMessage = true;
            }
            if (!startsNewMessage) {
              // Example: open remote "hel" and segments "lo" (line-ended) and "wor". The message
              // becomes "hello" and is ended, and "wor" is appended as a new open message.
              lastMessage.setText(lastMessage.getText() + current[0].getText());
              if (current[0].lineEnded) {
                lastMessage.lineEnded = true;
              }
              // Equals index from the start of the method, because the list has not changed since
              // then.
              int lastIndex = lastIndexOf(messages, remote);
              int size = messages.size();
              messages.addAll(Arrays.asList(current).subList(1, current.length));
              notifyItemChanged(lastIndex);

              // The count may be zero when the chunk gave only one segment.
              notifyItemRangeInserted(size, current.length - 1);
              if (current.length > 0) {
                startTimer(remote);
              }
            } else {
              // There is no open message for this side, so every segment is appended at the end of
              // the list.
              int size = messages.size();
              messages.add(size, current[0]);
              messages.addAll(Arrays.asList(current).subList(1, current.length));
              notifyItemRangeInserted(size, current.length);
              if (current.length > 0) {
                startTimer(remote);
              }
            }
          }
        }
      }
    }

    /**
     * Only logs, because the timer is off; callers still call it after each insertion.
     */
    public final void startTimer(boolean isRemote) {
      Logger.info(LOG_TAG, "RemoteMessageHandler.startTimer RTT_TIMER_ON: false currentRemote: " + isRemote);
    }

    /**
     * Applies text to this side's last message, where each '\b' removes one character. Example:
     * last local "cat" with "\b\bow" becomes "ca", then "c", then "cow". The old message is
     * replaced by a new RttMessage and the fragment is told that index changed.
     */
    public final void appendMessage(ArrayList<RttMessage> messages, String text, boolean remote) {
      String content;
      int index = lastIndexOf(messages, remote);
      RttMessage message;
      // Empty text changes nothing.
      if (text.length() < 1) {
        return;
      }

      message = null;
      if (index >= 0) {
        message = messages.get(index);
      }

      StringBuilder builder = new StringBuilder();
      if (message != null) {
        builder.append(message.getText());
      }

      // '\b' deletes the previous character; once the message is empty it is removed
      // and the rest of the text is applied to the previous message.
      for (int i = 0; i < text.length(); i++) {
        char eachChar = text.charAt(i);
        if (eachChar != '\b') {
          builder.append(eachChar);
        } else if (message != null) {

          // Example: earlier local "xy", last local "a", text "\b\bz". The first '\b' empties "a".
          // The second finds it empty, removes it, and recurses with "\bz" on "xy", giving "xz".
          if (builder.length() <= 0) {
            messages.remove(index);
            notifyItemRemoved(index);

            if (messages.size() == 0 || messages.get(messages.size() - 1).isRemote != remote) {
              Logger.info(LOG_TAG, "RemoteMessageHandler.removeTimer RTT_TIMER_ON: false currentRemote: " + remote);
            }

            content = text.substring(i, text.length());
            if (content.length() < 1 || index < 0) {
              break;
            }
            appendMessage(messages, content, remote);
            return;

          } else {
            builder.deleteCharAt(builder.length() - 1);
          }
        }
      }

      Logger.debug(LOG_TAG, "RemoteMessageHandler.appendMessage content length: " + builder.length());
      if (builder.length() > 0) {
        // Nothing existed for this side, so the result becomes a new message at the end of the
        // list.
        if (message == null) {
          RttMessage messageAdded = new RttMessage();
          messageAdded.setText(builder.toString());
          messageAdded.isRemote = remote;
          messages.add(messageAdded);
          int newMessageIndex = messages.size() - 1;
          Logger.debug(LOG_TAG, "RemoteMessageHandler.notifyItemInserted rttMessages: " + this.messages.size());
          if (this.messageListener != null) {
            ((RttChatFragment) this.messageListener).notifyItemInserted(newMessageIndex);
          }
          startTimer(remote);
        } else {
          message = new RttMessage();
          message.setText(builder.toString());
          message.isRemote = remote;
          // Replaces the object instead of mutating it, so the fields of the old message are not
          // carried over.
          messages.set(index, message);
          notifyItemChanged(index);
        }
      } else {
        // The text erased the message exactly, so it is removed. When no message existed, index is
        // -1 and nothing changes.
        if (index != -1) {

          messages.remove(index);
          notifyItemRemoved(index);

          if (messages.size() == 0 || messages.get(messages.size() - 1).isRemote != remote) {
            Logger.info(LOG_TAG, "RemoteMessageHandler.removeTimer RTT_TIMER_ON: false currentRemote: " + remote);
          }
        }
      }

    }

    /**
     * Scans from the end; returns -1 when this side has no messages. Null entries are skipped.
     */
    public final int lastIndexOf(ArrayList<RttMessage> messages, boolean remote) {
      for (int i = messages.size() - 1; i >= 0; i--) {
        RttMessage message = messages.get(i);
        if (message != null && message.isRemote == remote) {
          return i;
        }
      }
      return -1;
    }

    /**
     * The notify helpers call the fragment directly from the handler thread, and only while a
     * listener is set.
     */
    public final void notifyItemChanged(int index) {
      Logger.debug(LOG_TAG, "RemoteMessageHandler.notifyItemChanged rttMessages: " + this.messages.size());
      if (this.messageListener != null) {
        ((RttChatFragment) this.messageListener).notifyItemChanged(index);
      }
    }

    public final void notifyItemRemoved(int positionStart) {
      Logger.debug(LOG_TAG, "RemoteMessageHandler.notifyItemRemoved rttMessages: " + this.messages.size());
      if (this.messageListener != null) {
        ((RttChatFragment) this.messageListener).notifyItemRemoved(positionStart);
      }
    }

    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
      Logger.debug(LOG_TAG, "RemoteMessageHandler.notifyItemRangeInserted rttMessages: " + this.messages.size());
      if (this.messageListener != null) {
        ((RttChatFragment) this.messageListener).notifyItemRangeInserted(positionStart, itemCount);
      }
    }

  }

  /**
   * Holds one call's messages and that call's creation time, which is passed with the messages to
   * the transcript logger.
   */
  public class MessageLog {

    public ArrayList<RttMessage> messages = new ArrayList<>();
    public long creationTime = 0L;

    public ArrayList<RttMessage> getMessages() {
      return messages;
    }
  }

}
