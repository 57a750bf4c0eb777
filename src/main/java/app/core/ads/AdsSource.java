package app.core.ads;

/** Source of ads. */
public interface AdsSource {
}
