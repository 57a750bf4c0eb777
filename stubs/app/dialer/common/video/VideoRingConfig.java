// Stand-in for the vendor's video ring-back configuration: this host's network offers no video ring-back.
package app.dialer.common.video;

public class VideoRingConfig {
    public static boolean isSupported() {
        return false;
    }
}
