/*
 * Shows an RTT call's transcript and streams local typing through a presenter made by the host
 * activity. Each edit in the input box becomes backspaces for the removed characters plus the
 * inserted text, and both go to the local transcript and to the other side. Each newline submits
 * the current line. The notify, refresh and enable methods post their work to a main-looper
 * handler, so they can be called from any thread. The settingText flag marks text the fragment
 * writes itself, so the watcher does not send it again.
 */
package app.rtt.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.incall.rtt.protocol.RttPresenter;
import app.incall.rtt.protocol.RttPresenterFactory;
import app.incall.rtt.protocol.RttStream;

import com.ixlalor.dialer.R;

/**
 * The RTT chat screen: the transcript of both sides, and a box whose every keystroke goes to the
 * other side at once; Enter ends the line.
 */
public class RttChatFragment extends Fragment implements RttChatAdapter.MessageListener, RttStream {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecyclerView chatView;
    public EditText inputView;
    public RttChatAdapter adapter;
    public RttPresenter presenter;
    /**
     * True only while appendMessageContent rewrites the input box, so onTextChanged ignores that
     * change instead of sending it.
     */
    private boolean settingText;

    public static RttChatFragment newInstance(String callId) {
        Bundle args = new Bundle();
        args.putString("call_id", callId);
        RttChatFragment fragment = new RttChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rtt_chat_fragment, container, false);
        // The host activity must implement RttPresenterFactory, or this cast throws
        // ClassCastException. The presenter must exist before showMessages reads its messages.
        presenter = ((RttPresenterFactory) requireActivity()).createRttPresenter(this);
        chatView = view.findViewById(R.id.rtt_recycler_view);
        chatView.setLayoutManager(new LinearLayoutManager(requireContext()));
        showMessages();
        inputView = view.findViewById(R.id.rtt_chat_input);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (settingText) {
                    return;
                }
                // Each replaced or deleted character becomes one backspace on both sides. For
                // example, selecting "ab" and typing "c" gives before 2 and count 1: two
                // backspaces, then "c".
                for (int i = 0; i < before; i++) {
                    presenter.addLocalMessage("\b");
                    presenter.writeMessage("\b");
                }
                // The inserted span is cut at its newlines. Each non-empty piece is sent, and each
                // newline submits the line. For example, pasting "hi\nyo" sends "hi", submits,
                // then sends "yo".
                String typed = s.subSequence(start, start + count).toString();
                int from = 0;
                while (true) {
                    int end = typed.indexOf('\n', from);
                    String text = end < 0 ? typed.substring(from) : typed.substring(from, end);
                    if (!text.isEmpty()) {
                        presenter.addLocalMessage(text);
                        presenter.writeMessage(text);
                    }
                    if (end < 0) {
                        break;
                    }
                    presenter.submitMessage();
                    from = end + 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String current = s.toString();
                // After a newline, the box is reduced to the text past the last newline, which is
                // the line still open. appendMessageContent raises settingText, so this rewrite is
                // not sent again.
                if (!settingText && current.contains("\n")) {
                    appendMessageContent(current.substring(current.lastIndexOf('\n') + 1), false);
                }
            }
        });
        presenter.addListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter learns when the screen becomes visible and, in onStop, when it is hidden.
        presenter.onUiReady();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onUiUnready();
    }

    private void showMessages() {
        adapter = new RttChatAdapter(requireContext(), presenter.getMessages());
        chatView.setAdapter(adapter);
    }

    /** Shows the transcript of the call the presenter now follows. */
    public void refresh() {
        // chatView is null until onCreateView has run, so the posted update does nothing before
        // then.
        mainHandler.post(() -> {
            if (chatView != null) {
                showMessages();
            }
        });
    }

    public void setRttEnabled(boolean enabled) {
        mainHandler.post(() -> {
            if (inputView != null) {
                inputView.setEnabled(enabled);
            }
        });
    }

    /** Shows the local line that is still open in the input box, without sending it again. */
    public void appendMessageContent(String text, boolean isRemote) {
        if (!isRemote && inputView != null) {
            settingText = true;
            inputView.setText(text);
            // The cursor goes to the end so that further typing extends the open line.
            inputView.setSelection(text.length());
            settingText = false;
        }
    }

    public void scrollToEnd() {
        // The count check keeps an empty transcript from scrolling to position -1.
        if (chatView != null && adapter.getItemCount() > 0) {
            chatView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void notifyItemChanged(int index) {
        // These notify calls do not check for null, so adapter must already be set by onCreateView
        // when the posted work runs.
        mainHandler.post(() -> adapter.notifyItemChanged(index));
    }

    public void notifyItemInserted(int index) {
        mainHandler.post(() -> adapter.notifyItemInserted(index));
    }

    public void notifyItemRemoved(int index) {
        mainHandler.post(() -> adapter.notifyItemRemoved(index));
    }

    public void notifyItemRangeInserted(int start, int count) {
        mainHandler.post(() -> adapter.notifyItemRangeInserted(start, count));
    }
}
