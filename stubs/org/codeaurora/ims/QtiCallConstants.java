// Stand-in for the vendor IMS call constants: the call composer extras of an outgoing call.
package org.codeaurora.ims;

public class QtiCallConstants {
    public static final String EXTRA_CALL_COMPOSER_INFO = "call_composer_info";
    public static final String EXTRA_CALL_COMPOSER_IMAGE = "call_composer_image";
    public static final String EXTRA_CALL_COMPOSER_PRIORITY = "call_composer_priority";
    public static final String EXTRA_CALL_COMPOSER_LOCATION = "call_composer_location";
    public static final String EXTRA_CALL_COMPOSER_LOCATION_LATITUDE = "call_composer_location_latitude";
    public static final String EXTRA_CALL_COMPOSER_LOCATION_LONGITUDE = "call_composer_location_longitude";
    public static final String EXTRA_CALL_COMPOSER_LOCATION_RADIUS = "call_composer_location_radius";
}
