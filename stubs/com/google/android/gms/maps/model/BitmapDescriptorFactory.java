// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Maps (not usable
// here, see GoogleMap): marker images from drawable resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
