/*
 * Holds one place from a Maps web service answer in final fields set only by the constructor. Each
 * getter returns its field as stored, and copy builds a new instance purely from the values passed
 * to it.
 */
package com.ixlalor.pingplacepicker.model;

import com.squareup.moshi.JsonClass;

import java.util.List;

/** A place of the Maps web service's answers; Moshi reads it with SimplePlaceJsonAdapter. */
@JsonClass(generateAdapter = true)
public final class SimplePlace {
    private final Geometry geometry;
    private final String name;
    private final List<Photo> photos;
    private final String placeId;
    private final List<String> types;
    private final String vicinity;
    private final String formattedAddress;

    public SimplePlace(Geometry geometry, String name, List<Photo> photos, String placeId, List<String> types,
            String vicinity, String formattedAddress) {
        this.geometry = geometry;
        this.name = name;
        // photos and types are stored as given, so the caller's lists and this object share them.
        this.photos = photos;
        this.placeId = placeId;
        this.types = types;
        this.vicinity = vicinity;
        this.formattedAddress = formattedAddress;
    }

    /**
     * No value is taken from this instance, so pass the getters' results for the fields that stay
     * the same.
     */
    public SimplePlace copy(Geometry geometry, String name, List<Photo> photos, String placeId, List<String> types,
            String vicinity, String formattedAddress) {
        return new SimplePlace(geometry, name, photos, placeId, types, vicinity, formattedAddress);
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
