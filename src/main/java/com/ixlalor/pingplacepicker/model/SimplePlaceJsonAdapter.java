/*
 * Converts SimplePlace objects to and from a JSON object with the keys geometry, name, photos,
 * place_id, types, vicinity and formatted_address. The constructor builds the key table and gets
 * the child adapters from Moshi once. fromJson matches each key against that table, hands the
 * value to a child adapter and then assembles the place. toJson writes every property in the same
 * key order. On read, geometry and place_id are required, the other five fall back to empty
 * strings or empty lists when absent, and a key present with a JSON null is rejected for every
 * property.
 */
package com.ixlalor.pingplacepicker.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public final class SimplePlaceJsonAdapter extends JsonAdapter<SimplePlace> {
    /**
     * Key table whose positions 0 to 6 are the case labels in fromJson, so the order of names here
     * and the switch cases must change together.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<Geometry> geometryAdapter;
    /**
     * One String adapter serves name, place_id, vicinity and formatted_address, although it is
     * requested under the property name "name" only.
     */
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<List<Photo>> listOfPhotoAdapter;
    public final JsonAdapter<List<String>> listOfStringAdapter;

    public SimplePlaceJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options readerOptions = JsonReader.Options.of("geometry", "name", "photos", "place_id", "types", "vicinity", "formatted_address");
        this.options = readerOptions;
        JsonAdapter<Geometry> geometryJsonAdapter = moshi.adapter(Geometry.class, SetsKt.emptySet(), "geometry");
        this.geometryAdapter = geometryJsonAdapter;
        JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
        this.stringAdapter = stringJsonAdapter;
        // List<Photo> has to be built as a parameterized Type because a class literal cannot carry
        // the element type; List<String> below is built the same way.
        Type listType = Types.newParameterizedType(List.class, new Type[]{Photo.class});
        JsonAdapter<List<Photo>> photoListAdapter = moshi.adapter(listType, SetsKt.emptySet(), "photos");
        this.listOfPhotoAdapter = photoListAdapter;
        listType = Types.newParameterizedType(List.class, new Type[]{String.class});
        JsonAdapter<List<String>> stringListAdapter = moshi.adapter(listType, SetsKt.emptySet(), "types");
        this.listOfStringAdapter = stringListAdapter;
    }

    @Override
    public SimplePlace fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        Geometry geometry = null;
        String name = null;
        List<Photo> photos = null;
        String placeId = null;
        List<String> types = null;
        String vicinity = null;
        String formattedAddress = null;

        // A key seen twice keeps only its last value, since each case overwrites its local.
        while(reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown keys are consumed, name and value alike, so the reader is left at
                    // the next property.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    geometry = this.geometryAdapter.fromJson(reader);
                    if (geometry == null) {
                        throw new JsonDataException("Non-null value 'geometry' was null at " + reader.getPath());
                    }
                    break;
                case 1:
                    name = this.stringAdapter.fromJson(reader);
                    if (name == null) {
                        throw new JsonDataException("Non-null value 'name' was null at " + reader.getPath());
                    }
                    break;
                case 2:
                    photos = this.listOfPhotoAdapter.fromJson(reader);
                    if (photos == null) {
                        throw new JsonDataException("Non-null value 'photos' was null at " + reader.getPath());
                    }
                    break;
                case 3:
                    placeId = this.stringAdapter.fromJson(reader);
                    if (placeId == null) {
                        throw new JsonDataException("Non-null value 'placeId' was null at " + reader.getPath());
                    }
                    break;
                case 4:
                    types = this.listOfStringAdapter.fromJson(reader);
                    if (types == null) {
                        throw new JsonDataException("Non-null value 'types_' was null at " + reader.getPath());
                    }
                    break;
                case 5:
                    vicinity = this.stringAdapter.fromJson(reader);
                    if (vicinity == null) {
                        throw new JsonDataException("Non-null value 'vicinity' was null at " + reader.getPath());
                    }
                    break;
                case 6:
                    formattedAddress = this.stringAdapter.fromJson(reader);
                    if (formattedAddress == null) {
                        throw new JsonDataException("Non-null value 'formattedAddress' was null at " + reader.getPath());
                    }
            }
        }

        // Required properties are checked only after the whole object is consumed, so a
        // missing-property error comes after the object has been read to its end.
        reader.endObject();
        if (geometry == null) {
            throw new JsonDataException("Required property 'geometry' missing at " + reader.getPath());
        } else if (placeId == null) {
            throw new JsonDataException("Required property 'placeId' missing at " + reader.getPath());
        } else {
            // Placeholder built with the defaults: empty strings for name, vicinity and formatted
            // address, and empty lists for photos and types. Each optional field below takes the
            // parsed value if one was read, otherwise the placeholder's, and copy assembles the
            // final place. For example {"geometry":{...},"place_id":"p1","name":"Cafe"} yields
            // name "Cafe", place_id "p1", empty photos and types, and empty vicinity and formatted
            // address.
            SimplePlace place = new SimplePlace(geometry, "", CollectionsKt.emptyList(), placeId, CollectionsKt.emptyList(), "", "");
            String resolvedName = name;
            if (name == null) {
                resolvedName = place.getName();
            }

            List<Photo> resolvedPhotos = photos;
            if (photos == null) {
                resolvedPhotos = place.getPhotos();
            }

            List<String> resolvedTypes = types;
            if (types == null) {
                resolvedTypes = place.getTypes();
            }

            String resolvedVicinity = vicinity;
            if (vicinity == null) {
                resolvedVicinity = place.getVicinity();
            }

            String resolvedFormattedAddress = formattedAddress;
            if (formattedAddress == null) {
                resolvedFormattedAddress = place.getFormattedAddress();
            }

            return place.copy(place.getGeometry(), resolvedName, resolvedPhotos, place.getPlaceId(), resolvedTypes, resolvedVicinity, resolvedFormattedAddress);
        }
    }

    @Override
    public void toJson(JsonWriter writer, SimplePlace value) throws IOException {
        // A null place cannot be written as an object; callers that need JSON null must wrap this
        // adapter with nullSafe(), as the message says.
        if (value != null) {
            writer.beginObject();
            writer.name("geometry");
            this.geometryAdapter.toJson(writer, value.getGeometry());
            writer.name("name");
            this.stringAdapter.toJson(writer, value.getName());
            writer.name("photos");
            this.listOfPhotoAdapter.toJson(writer, value.getPhotos());
            writer.name("place_id");
            this.stringAdapter.toJson(writer, value.getPlaceId());
            writer.name("types");
            this.listOfStringAdapter.toJson(writer, value.getTypes());
            writer.name("vicinity");
            this.stringAdapter.toJson(writer, value.getVicinity());
            writer.name("formatted_address");
            this.stringAdapter.toJson(writer, value.getFormattedAddress());
            writer.endObject();
        } else {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(SimplePlace)";
    }
}
