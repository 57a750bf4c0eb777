package app.incall.oneplus;

import app.dialer.common.concurrent.ThreadUtils;

/** Work run once off the main thread, then finished on it. */
public abstract class BackgroundTask {
    public String name;

    public abstract void doInBackground();

    public void onPostExecute() {}

    public void start() {
        ThreadUtils.runInBackground(() -> {
            doInBackground();
            ThreadUtils.post(this::onPostExecute);
        });
    }
}
