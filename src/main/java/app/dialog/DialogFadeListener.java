package app.dialog;

import android.view.View;

/**
 * Clears the running animation on end and shows the view on start.
 */
public class DialogFadeListener extends e.i.k.x {

    public final DialogAnimHost controller;

    public DialogFadeListener(DialogAnimHost controller) {
        this.controller = controller;
    }

    // animation finished: restore the view and drop the running animation
    @Override
    public void b(View view) {
        // Alpha goes back to full so the view stays visible wherever the fade stopped.
        controller.animView.setAlpha(1F);
        controller.animation.a((e.i.k.w)null);
        controller.animation = null;
    }

    // animation started: show the view and request insets on its parent
    @Override
    public void c(View view) {
        controller.animView.setVisibility(View.VISIBLE);
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
        controller.animView.sendAccessibilityEvent(32);
        if (controller.animView.getParent() instanceof View) e.i.k.r.D(((View) controller.animView.getParent()));
    }
}
