/*
 * Removes a SoftKeyboardDetector's global layout listener from its decor view when the observed
 * lifecycle reaches ON_DESTROY, tying the listener's removal to the end of that lifecycle.
 */
package androidx.appcompat.app;

import android.view.View;

import app.dialog.SoftKeyboardDetector;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

//实现生命周期回调接口，销毁时移除布局监听
public class SoftKeyboardDetachCallback implements LifecycleEventObserver{
	public final SoftKeyboardDetector owner;
    public SoftKeyboardDetachCallback(SoftKeyboardDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		if (event == Lifecycle.Event.ON_DESTROY) {
			View decorView = owner.decorView;
			// Skipped when the owner holds no decor view, since there is then no view tree to
			// detach from.
			if (decorView != null) {
				decorView.getViewTreeObserver().removeOnGlobalLayoutListener(owner.layoutListener);
			}
		}
	}
}
