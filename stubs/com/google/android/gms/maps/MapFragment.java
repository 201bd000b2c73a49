// Stand-in for com.google.android.gms.maps.MapFragment of Google Maps (not usable here, see
// GoogleMap): a framework Fragment whose view is the stand-in map; getMapAsync callers get the map
// once it exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap.Holder mHolder = new GoogleMap.Holder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mHolder.createView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mHolder.getMapAsync(callback);
    }
}
