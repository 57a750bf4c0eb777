package app.incall.rtt.protocol;

/** The in-call screen, which gives each RTT chat screen its presenter. */
public interface RttPresenterFactory {
    RttPresenter createRttPresenter(RttStream rttStream);
}
