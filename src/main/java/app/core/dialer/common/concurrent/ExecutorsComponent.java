package app.core.dialer.common.concurrent;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

/** The app's one background executor and the task factory on it. */
public final class ExecutorsComponent {

    private static ExecutorsComponent instance;

    private final ListeningExecutorService backgroundExecutor =
            MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
    private final ExecutorsImpl executors = new ExecutorsImpl(backgroundExecutor);

    private ExecutorsComponent() {}

    public static synchronized ExecutorsComponent get(Context context) {
        if (instance == null) {
            instance = new ExecutorsComponent();
        }
        return instance;
    }

    public static ExecutorsComponent from(Context context) {
        return get(context);
    }

    public ListeningExecutorService backgroundExecutor() {
        return backgroundExecutor;
    }

    public ExecutorsBundle executors() {
        return executors;
    }

    public ExecutorsBundle getExecutors() {
        return executors;
    }

    public ExecutorsBundle executorsBundle() {
        return executors;
    }

    public ExecutorsBundle executorFactory() {
        return executors;
    }

    public ExecutorsBundle getBundle() {
        return executors;
    }
}
