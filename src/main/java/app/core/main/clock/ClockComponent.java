package app.core.main.clock;

/** Hands out the clock. */
public abstract class ClockComponent {
    public abstract Clock getClock();
}
