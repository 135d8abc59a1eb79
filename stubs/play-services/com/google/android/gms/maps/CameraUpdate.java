package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdate: a camera move, made by CameraUpdateFactory, that
 * GoogleMap.moveCamera applies; here a move to a new target position.
 */
public final class CameraUpdate {
    final LatLng mTarget;

    CameraUpdate(LatLng target) {
        mTarget = target;
    }
}
