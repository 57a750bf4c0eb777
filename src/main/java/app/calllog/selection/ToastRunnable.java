/*
 * Runnable that shows a short toast for a string resource, using the context held by the given
 * save service; it must run on a thread with a Looper, as Toast needs one.
 */
package app.calllog.selection;

import com.android.dialer.oneplus.multiselection.OnePlusContactSaveService;

import android.widget.Toast;

public class ToastRunnable implements Runnable {
    public final int messageResId;
    public final OnePlusContactSaveService service;

    public ToastRunnable(OnePlusContactSaveService onePlusContactSaveService, int i) {
        this.service = onePlusContactSaveService;
        this.messageResId = i;
    }

    @Override
    public void run() {
        Toast.makeText(this.service.context, this.messageResId, Toast.LENGTH_SHORT).show();
    }
}
