// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Maps (maps 17 is built on
// AndroidX, so it is no support-library Fragment, and the pre-AndroidX version is not served): a
// support Fragment whose view is the stand-in map; getMapAsync callers get the map once it exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap.Holder mHolder = new GoogleMap.Holder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mHolder.createView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mHolder.getMapAsync(callback);
    }
}
