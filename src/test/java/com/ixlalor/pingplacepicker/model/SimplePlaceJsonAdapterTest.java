/*
 * Parses places through a Moshi adapter for SimplePlace built from a plain Moshi.Builder. It
 * checks one valid document and three that must be refused.
 */
package com.ixlalor.pingplacepicker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class SimplePlaceJsonAdapterTest {
    private final JsonAdapter<SimplePlace> adapter = new Moshi.Builder().build().adapter(SimplePlace.class);

    /** Absent optional keys take their defaults; a missing place id or an explicit null fails. */
    @Test
    public void requiredAndNullKeysFailAndAbsentOnesTakeDefaults() throws Exception {
        // The unknown key "other" is ignored, and the integer lng 2 comes back as 2.0.
        SimplePlace place = adapter.fromJson("{\"geometry\":{\"location\":{\"lat\":1,\"lng\":2}},\"place_id\":\"x\",\"other\":3}");
        assertEquals("x", place.getPlaceId());
        assertEquals(2.0, place.getGeometry().location.lng, 0);
        assertEquals("", place.getName());
        assertEquals("", place.getFormattedAddress());
        assertTrue(place.getPhotos().isEmpty());

        // The three documents lack place_id, lack geometry, and give name an explicit null; each
        // must throw JsonDataException, and fail(json) names the one that got through.
        for (String json : new String[]{"{\"geometry\":{}}", "{\"place_id\":\"x\"}", "{\"geometry\":{},\"place_id\":\"x\",\"name\":null}"}) {
            try {
                adapter.fromJson(json);
                fail(json);
            } catch (JsonDataException expected) {
                // The place is refused.
            }
        }
    }
}
