/*
 * Adapts one callback into a Runnable, so that run passes the stored callback back to its owner's
 * runCallback.
 */
package app.call.ringer;

public class CallbackRunnable implements Runnable {

    public final RingerCallbacks owner;
    public final RingerCallbacks.Callback callback;

    public CallbackRunnable(RingerCallbacks owner, RingerCallbacks.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.runCallback(callback);
    }

}
