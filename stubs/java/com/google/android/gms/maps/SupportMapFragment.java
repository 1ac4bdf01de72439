// Stand-in for the Google Maps Android API v2 map fragment: a real support-library Fragment whose
// view is an empty frame (nothing is drawn) and whose getMap() gives the stand-in map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new FrameLayout(inflater.getContext());
        return map.view;
    }

    /**
     * This is never null in this stub; the library's getMap gives null until the fragment's view
     * has been created.
     */
    public GoogleMap getMap() {
        return map;
    }
}
