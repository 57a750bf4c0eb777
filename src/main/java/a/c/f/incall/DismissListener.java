/*
 * Logs each dismissal of a popup window and does nothing else; the popup passed to the constructor
 * is not kept.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;

import android.widget.PopupWindow;

public class DismissListener implements PopupWindow.OnDismissListener {
	
	public DismissListener(AudioRoutePopup popup) {
	}
	
	@Override
	public void onDismiss() {
		Logger.d(this, "onDismiss");
	}
}
