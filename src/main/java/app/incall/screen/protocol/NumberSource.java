package app.incall.screen.protocol;

/** The numbers and names that the in-call screen shows for its primary call. */
public interface NumberSource {
}
