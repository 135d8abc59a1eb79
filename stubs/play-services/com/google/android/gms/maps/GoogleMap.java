package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (nothing is drawn): keeps the camera's target, moved by
 * moveCamera, and the markers added since the last clear(); getCameraTarget() and getMarkers()
 * read them back.
 */
public final class GoogleMap {
    private LatLng mCameraTarget;
    private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
    }

    /**
     * Returns nothing here, unlike the library, which returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public void clear() {
        mMarkers.clear();
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }
}
