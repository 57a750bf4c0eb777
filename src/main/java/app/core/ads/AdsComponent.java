package app.core.ads;

/** Hands out the ad source. */
public abstract class AdsComponent {
    public abstract AdsSource getAds();
}
