/*
 * Lets the user pick a place near the device's most recent known location. onCreate finds that
 * position, creates a PlacesRepository with the Maps key and a PlaceViewModel over it, and
 * observes the nearby places into a list. Tapping a list entry, or tapping select_this_location
 * once the place at the position has loaded, opens confirm. confirm loads the place's first photo
 * with its own PhotoViewModel and, on OK, returns the place as the result and finishes.
 */
package com.ixlalor.pingplacepicker.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core.places.repository.PlacesRepository;
import app.core.places.repository.impl.PlacesRepositoryImpl;
import app.places.viewmodel.PhotoViewModel;
import app.places.viewmodel.PlaceViewModel;
import app.places.viewmodel.Resource;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The place picker: lists the places near the device's last known position, or takes that
 * position itself; a place is confirmed with its photo and handed back under EXTRA_PLACE.
 */
public class PlacePickerActivity extends FragmentActivity {
    public static final String EXTRA_PLACE = "extra_place";

    private PlacesRepository repository;
    private PlaceViewModel placeViewModel;
    /**
     * Kept in the adapter's order, so a list position indexes straight into it.
     */
    private final List<Place> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LatLng here = lastKnownPosition();
        // With no fix from any enabled provider, the picker cancels before any layout or network
        // work.
        if (here == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.place_picker_activity);
        repository = new PlacesRepositoryImpl(getString(R.string.google_maps_key));
        // The factory ignores modelClass and builds a PlaceViewModel; the provider keeps that
        // model across configuration changes.
        placeViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return modelClass.cast(new PlaceViewModel(repository));
            }
        }).get(PlaceViewModel.class);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.places_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> confirm(places.get(position)));
        // Each tap starts a new lookup with a new observer, and the place found is confirmed as
        // soon as it arrives.
        findViewById(R.id.select_this_location).setOnClickListener(v ->
                placeViewModel.loadPlaceAt(here).observe(this, resource -> {
                    if (resource.status == Resource.Status2.SUCCESS) {
                        confirm(resource.data);
                    } else if (resource.status == Resource.Status2.ERROR) {
                        Toast.makeText(this, R.string.place_picker_load_error, Toast.LENGTH_SHORT).show();
                    }
                }));
        // On success the list and the adapter are both rebuilt from the result, keeping their
        // indexes in step; an error only shows a toast and leaves the old list.
        placeViewModel.loadPlaces(here).observe(this, resource -> {
            if (resource.status == Resource.Status2.SUCCESS) {
                places.clear();
                places.addAll(resource.data);
                adapter.clear();
                for (Place place : places) {
                    adapter.add(place.getName());
                }
            } else if (resource.status == Resource.Status2.ERROR) {
                Toast.makeText(this, R.string.place_picker_load_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private LatLng lastKnownPosition() {
        LocationManager manager = getSystemService(LocationManager.class);
        Location location = null;
        // Checks every enabled provider and keeps the fix with the latest time, so a newer network
        // fix wins over an older GPS one.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /** Asks whether to take the place, showing its photo once loaded; OK hands it back. */
    private void confirm(Place place) {
        // A new view model for each dialog; no provider owns it, so the dismiss listener clears it
        // by hand.
        PhotoViewModel photoViewModel = new PhotoViewModel(repository);
        ImageView photo = new ImageView(this);
        // Only the first photo is loaded; a place without photos shows an empty image view.
        if (!place.getPhotoMetadatas().isEmpty()) {
            photoViewModel.loadPlacePhoto(place.getPhotoMetadatas().get(0)).observe(this, resource -> {
                if (resource.status == Resource.Status2.SUCCESS) {
                    photo.setImageBitmap(resource.data);
                }
            });
        }
        new AlertDialog.Builder(this)
                .setTitle(place.getName())
                .setMessage(place.getAddress())
                .setView(photo)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The Place goes into the result intent as a Parcelable; Cancel only dismisses
                    // the dialog.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PLACE, place));
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> photoViewModel.onCleared())
                .show();
    }
}
