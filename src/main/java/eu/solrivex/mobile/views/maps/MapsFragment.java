package eu.solrivex.mobile.views.maps;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Map fragment that asks for its map as soon as it is created and hands it to its listener.
 */
public class MapsFragment extends MapFragment implements OnMapReadyCallback {

    public interface MapsFragmentListener {
        void onMapReady(GoogleMap map);
    }

    private MapsFragmentListener listener;

    public void setListener(MapsFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is requested once per fragment creation and is not kept here, so only a listener
        // set before it arrives receives it.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // With no listener set, the ready map is dropped.
        if (listener != null) listener.onMapReady(map);
    }
}
