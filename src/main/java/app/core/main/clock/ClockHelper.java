package app.core.main.clock;

import com.google.common.util.concurrent.ListeningExecutorService;

/** The clock, with the scheduler that timed work runs on. */
public final class ClockHelper implements Clock {
    public final ListeningExecutorService executor;

    public ClockHelper(ListeningExecutorService executor) {
        this.executor = executor;
    }
}
