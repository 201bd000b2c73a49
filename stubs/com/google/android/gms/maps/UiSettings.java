// Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (not usable here, see
// GoogleMap): which map controls show; the my-location button is the one the stand-in map draws.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap mMap;
    boolean mMyLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    /** The stand-in map draws no zoom controls, toolbar or compass, so these three change nothing. */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.updateMyLocationButton();
    }
}
