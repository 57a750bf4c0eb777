package app.core.dialer.favorites.callback;

/** A favorites row, told when the list recycles it. */
public interface FavoriteViewCallback {
    void onRecycle();
}
