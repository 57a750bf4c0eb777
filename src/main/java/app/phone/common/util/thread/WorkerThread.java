package app.phone.common.util.thread;

import android.os.HandlerThread;

/** The process's one background thread for small jobs that need a looper. */
public final class WorkerThread extends HandlerThread {
    private static WorkerThread instance;

    private WorkerThread() {
        super("WorkerThread");
    }

    public static synchronized WorkerThread getInstance() {
        if (instance == null) {
            instance = new WorkerThread();
            instance.start();
        }
        return instance;
    }
}
