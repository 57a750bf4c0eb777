package app.core.dialer.photo;

import android.content.Context;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds photo loads back while its list flings ({@link #isScrolling}); {@link #resume()} runs the
 * latest load of each view.
 */
public class ScrollingPhotoLoader extends ContactPhotoLoader {
    public boolean isScrolling;
    private final Map<ImageView, Runnable> pending = new LinkedHashMap<>();

    public ScrollingPhotoLoader(Context context) {
        super(context);
    }

    @Override
    protected void enqueue(ImageView view, Runnable load) {
        if (isScrolling) {
            pending.put(view, load);
        } else {
            executor.execute(load);
        }
    }

    @Override
    public void resume() {
        isScrolling = false;
        for (Runnable load : pending.values()) {
            executor.execute(load);
        }
        pending.clear();
    }
}
