package com.ixlalor.pingplacepicker.model;

import com.squareup.moshi.Json;

/** A photo of a place of the Maps web service, fetched by its reference. */
public final class Photo {
    @Json(name = "photo_reference")
    public String photoReference;
}
