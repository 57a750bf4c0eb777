// Stand-in for the number-recognition SDK's named worker thread.
package app.number.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public final Executor executor;

    public TaskExecutor(String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, name));
    }
}
