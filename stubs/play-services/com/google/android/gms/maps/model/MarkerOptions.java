package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: describes a marker to add to a GoogleMap; here only
 * its position, which getPosition() reads back.
 */
public final class MarkerOptions {
    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
