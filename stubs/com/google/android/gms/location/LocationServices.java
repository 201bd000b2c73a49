// Stand-in for com.google.android.gms.location.LocationServices of Google Play services (its client
// needs the Play services app, which no machine here has): the location API and its fused provider.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Void> API = new Api<>();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
