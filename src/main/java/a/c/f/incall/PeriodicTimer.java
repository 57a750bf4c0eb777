/*
 * Runs a callback again and again at a fixed interval in uptime milliseconds, on the looper of the
 * thread that built this Handler. start resets the schedule and fires the callback at once. Each
 * tick posts the next run at the following interval boundary and then invokes the callback. stop
 * removes the pending run, and the running flag makes a tick that was already dispatched do
 * nothing.
 */
package a.c.f.incall;

import android.os.Handler;
import android.os.SystemClock;

public class PeriodicTimer extends Handler {
    public long intervalMillis = 0;
    public long nextTickTime = 0;
    public boolean running = false;
    public Runnable callback;
    public Runnable tickRunnable;

    public class TickRunnable implements Runnable {
        public TickRunnable() {
        }

        @Override
        public void run() {
            PeriodicTimer.onTick(PeriodicTimer.this);
        }
    }

    public static void onTick(PeriodicTimer instance) {
        instance.tick();
    }

    public PeriodicTimer(Runnable callback) {
        this.callback = callback;
        this.tickRunnable = new TickRunnable();
    }

    public final void tick() {
        if (this.running) {
            // Example: interval 100, nextTickTime 1000 and now 1250 make next go 1100, 1200, 1300.
            // The run lands at 1300, and the ticks at 1100 and 1200 are dropped rather than fired
            // late.
            long now = SystemClock.uptimeMillis();
            long next = this.nextTickTime;
            // advance to the first interval boundary after now, skipping missed ticks
            do {
                next += this.intervalMillis;
            } while (now >= next);
            // Posting before the callback runs lets the callback call stop, which then removes
            // this post.
            postAtTime(this.tickRunnable, next);
            this.nextTickTime = next;
            Runnable cb = this.callback;
            if (cb != null) {
                cb.run();
            }
        }
    }

    public boolean start(long delayMillis) {
        // A zero or negative interval is refused, because with an interval of zero the loop in
        // tick would never pass now.
        if (delayMillis <= 0) {
            return false;
        }
        // Stopping first keeps a pending tick from an earlier start from running alongside the new
        // schedule.
        stop();
        this.intervalMillis = delayMillis;
        // Setting nextTickTime to now puts the first posted run one interval ahead, while the tick
        // below also fires the callback right away.
        this.nextTickTime = SystemClock.uptimeMillis();
        this.running = true;
        tick();
        return true;
    }

    public void stop() {
        removeCallbacks(this.tickRunnable);
        this.running = false;
    }
}
