package app.core.dialer.common.concurrent;

/** Makes background tasks; ExecutorsImpl is the one kind. */
public interface ExecutorsBundle {
}
