// Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (not usable here, see
// GoogleMap): which map controls show; the my-location button is the one the stand-in map draws.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap mMap;
    boolean mZoomControlsEnabled = true;
    boolean mMapToolbarEnabled = true;
    boolean mCompassEnabled = true;
    boolean mMyLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.updateMyLocationButton();
    }
}
