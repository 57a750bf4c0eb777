package com.ixlalor.pingplacepicker.model;

/** Where a place of the Maps web service lies. */
public final class Geometry {
    public Location location;

    public static final class Location {
        public double lat;
        public double lng;
    }
}
