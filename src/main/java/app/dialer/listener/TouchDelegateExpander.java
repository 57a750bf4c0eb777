/*
 * Enlarges a view's touch area. It reads the view's hit rectangle in parent coordinates, grows it
 * equally on every side toward the requested height, and installs the result as the parent's
 * TouchDelegate. The view needs real bounds first, since an unlaid view has an empty hit
 * rectangle.
 */
package app.dialer.listener;

import app.dialer.util.text.StringUtils2;

import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

public class TouchDelegateExpander implements Runnable {
    public final View view;
    /**
     * The target touch height in pixels, not an amount to add.
     */
    public final int padding;

    public TouchDelegateExpander(OPDialtactsActivity activity, View view, int padding) {
        this.view = view;
        this.padding = padding;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();
        view.setEnabled(true);
        view.getHitRect(bounds);
        // Half of the missing height goes to each side. For example, padding 48 and height 24 give
        // 12, making a 48px tall area, and the same 12 is added left and right. An odd gap rounds
        // toward zero, and a view taller than padding gets a negative value, which shrinks the
        // area.
        int realPadding = (padding - (bounds.bottom - bounds.top)) / 2;
        Log.i("CheckBoxDemo", StringUtils2.startBuilder("bounds.top = ").append(bounds.top).append(" ,bounds.bottom = ").append(bounds.bottom).append(" ,bounds.left = ").append(bounds.left).append(" ,bounds.right = ").append(bounds.right).append(" ,padding = ").append(realPadding).toString());
        bounds.top -= realPadding;
        bounds.bottom += realPadding;
        bounds.left -= realPadding;
        bounds.right += realPadding;
        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        // Installed only when the parent is a View. It replaces any delegate the parent already
        // had.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }

    }
}
