package app.incall.rtt.protocol;

/** The RTT chat screen, as its host and presenter know it. */
public interface RttStream {
}
