package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' SupportMapFragment: a support-library Fragment that a layout names
 * with a fragment tag. Its view is an empty FrameLayout (no map is drawn); getMap() returns the
 * fragment's one GoogleMap, which keeps the camera target and markers the code sets.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    /**
     * Never null here, unlike the library's getMap, which gives null until the map is ready.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
