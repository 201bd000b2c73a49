// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Maps (maps 17 is built on
// AndroidX and needs the Play services app; the pre-AndroidX version is not served): told when the map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
