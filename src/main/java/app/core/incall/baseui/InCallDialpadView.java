package app.core.incall.baseui;

/** The in-call dialpad, as its presenter knows it. */
public interface InCallDialpadView {
}
