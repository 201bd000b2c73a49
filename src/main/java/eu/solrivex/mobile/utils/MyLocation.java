package eu.solrivex.mobile.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks GPS and network for one position and hands the first one on. Without a fix within 20
 * seconds it hands on the last known position, or null. The result may arrive on another thread.
 */
public class MyLocation {

    /**
     * The callback gets null when no position could be had.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationManager locationManager;
    private LocationResult locationResult;
    private Timer timer;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // False when no provider can be asked; the result is then the last known position at once.
    public boolean getLocation(Context context, LocationResult result) {
        // Set before any request, because deliver hands on to whatever is stored here.
        locationResult = result;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean requested = false;
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Interval and distance of 0 ask for every fix. deliver keeps only the first.
                    locationManager.requestLocationUpdates(provider, 0, 0, listener);
                    requested = true;
                }
            } catch (Exception e) {
                // no permission or no such provider
            }
        }
        if (!requested) {
            // Delivered on the caller's thread before false is returned.
            deliver(lastKnownLocation());
            return false;
        }
        // The timer runs on a daemon thread, so it does not hold the process open. The 20-second
        // fallback runs on that thread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                deliver(lastKnownLocation());
            }
        }, 20000);
        return true;
    }

    private Location lastKnownLocation() {
        // GPS is asked first. The first non-null position is taken, however old it is.
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) return location;
            } catch (Exception e) {
                // no permission or no such provider
            }
        }
        return null;
    }

    // Hands on only the first position; later ones and the timer are dropped.
    private void deliver(Location location) {
        LocationResult result;
        // Taking and clearing the callback under the lock lets exactly one of listener and timer
        // through when they race.
        synchronized (this) {
            result = locationResult;
            locationResult = null;
        }
        if (result == null) return;
        // timer is null when no provider was requested.
        if (timer != null) timer.cancel();
        locationManager.removeUpdates(listener);
        result.gotLocation(location);
    }
}
