// Stand-in for com.google.android.gms.location.LocationListener of Google Play services (its client
// needs the Play services app, which no machine here has): receives the fixes FusedLocationApi hands on.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
