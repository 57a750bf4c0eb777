package app.core.dialer.list.callback;

/** A host told of its list's scroll state (AbsListView.OnScrollListener.SCROLL_STATE_*). */
public interface ScrollCallback {
    void onScrollState(int scrollState);
}
