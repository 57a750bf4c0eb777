package app.core.main.log;

/** Hands out the log store. */
public abstract class LogComponent {
    public abstract LogStore getStore();
}
