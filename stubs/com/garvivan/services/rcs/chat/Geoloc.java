// Stand-in for the RCS SDK's geolocation value.
package com.garvivan.services.rcs.chat;

public class Geoloc {
    private final String label;
    private final double latitude;
    private final double longitude;
    private final long expiration;
    private final float accuracy;

    public Geoloc(String label, double latitude, double longitude, long expiration, float accuracy) {
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
        this.expiration = expiration;
        this.accuracy = accuracy;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
