// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Maps (not usable here,
// see GoogleMap): the image a marker shows, here a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
