// Stand-in for the Places SDK's Place (the SDK is not served): a picked place's name, address, phone number, position and photos.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Place implements Parcelable {
    private final String name;
    private final String address;
    private final String phoneNumber;
    private final LatLng latLng;
    private final List<PhotoMetadata> photoMetadatas;

    /**
     * This stub has a public constructor taking every field, where the Places SDK's Place is
     * abstract and is built through its builder.
     */
    public Place(String name, String address, String phoneNumber, LatLng latLng, List<PhotoMetadata> photoMetadatas) {
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latLng = latLng;
        this.photoMetadatas = photoMetadatas;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address);
        out.writeString(phoneNumber);
        out.writeParcelable(latLng, flags);
        out.writeTypedList(photoMetadatas);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), in.readString(), in.readString(),
                    in.readParcelable(LatLng.class.getClassLoader()),
                    in.createTypedArrayList(PhotoMetadata.CREATOR));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
