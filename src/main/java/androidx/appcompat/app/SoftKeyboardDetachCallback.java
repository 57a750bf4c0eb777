package androidx.appcompat.app;

import android.view.View;

import app.dialog.SoftKeyboardDetector;
import app.lifecycle.LifecycleCallback;
import app.lifecycle.ComponentLifecycle;
import app.lifecycle.LifecycleSource;

//实现生命周期回调接口，销毁时移除布局监听
public class SoftKeyboardDetachCallback implements LifecycleCallback{
	public final SoftKeyboardDetector owner;
    public SoftKeyboardDetachCallback(SoftKeyboardDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleSource source, ComponentLifecycle.Event event) {
		if (event == ComponentLifecycle.Event.ON_DESTROY) {
			// Only ON_DESTROY detaches the layout listener; it stays attached through every other
			// event. A null decorView leaves nothing to detach.
			View decorView = owner.decorView;
			if (decorView != null) {
				decorView.getViewTreeObserver().removeOnGlobalLayoutListener(owner.layoutListener);
			}
		}
	}
}
