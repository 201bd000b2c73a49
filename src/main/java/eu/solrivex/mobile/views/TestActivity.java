/*
 * Shows a map, finds the device's position once and marks it with a reverse-geocoded street
 * address. onCreate asks the map fragment for its map; onMapReady configures it, then builds and
 * connects the location client, whose onConnected requests updates. The first fix in
 * onLocationChanged places the marker, stops updates and disconnects, and a tap on the my-location
 * button connects again for one more fix. A tap on the map marks that point instead; each new
 * marker replaces the last, and its address is looked up on a background thread and set on the UI
 * thread.
 */
package eu.solrivex.mobile.views;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.solrivex.mobile.R;

import java.util.List;
import java.util.Locale;

public class TestActivity extends FragmentActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener
{
    private final String TAG = "LocationTestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        setContentView(R.layout.test_activity);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then mGoogleMap and mGoogleApiClient are
        // null.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop()
    {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Closed before the first fix: the updates and the client end with the screen.
        if (mGoogleApiClient != null)
        {
            // Updates are removed only from a connected client; after a fix the client is already
            // disconnected, so only the disconnect call runs.
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Set once in onMapReady; the location callbacks that reach it can only begin after the client
     * is built there.
     */
    private GoogleMap mGoogleMap;
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        Log.i(TAG, "Map Ready");

        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
        {
            @Override
            public boolean onMyLocationButtonClick()
            {
                // Connecting again makes onConnected request updates anew, so one more fix
                // replaces the marker; returning false keeps the map's default handling of the
                // click, which centres the camera on the user's location.
                mGoogleApiClient.connect();
                return false;
            }
        });

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                showMarkerWithAddress(latLng);
            }
        });

        // Built here rather than in onCreate so that no location callback can arrive before the
        // map is stored.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Null until onMapReady runs, which is why onDestroy checks it before use.
     */
    private GoogleApiClient mGoogleApiClient;
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // Failure is only logged; no location is requested and no marker appears.
        Log.i(TAG, "GoogleApiClient connection has failed");
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        Log.i(TAG, "onConnected");

        // sensible settings for gps
        LocationRequest locRequest=LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // One update per second is asked for, but only the first is used before updates are
        // removed.
        locRequest.setInterval(1000);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        Log.i(TAG, "GoogleApiClient connection has been suspend");
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // getting location here
        Log.i(TAG, "Location received: " + location.toString());
        
        showMarkerWithAddress(new LatLng(location.getLatitude(), location.getLongitude()));

        // remove location updates so that it does not keep updating location in the background
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        // Once disconnected, the client stays idle until the my-location button connects it again.
        mGoogleApiClient.disconnect();
    }

    private void showMarkerWithAddress(final LatLng pos)
    {
        // The camera animates to the point at zoom level 15.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));

        // Clearing first leaves at most one marker on the map.
        mGoogleMap.clear();

        final Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(pos));
        // The default locale makes the returned address lines use the device's language.
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // The result type is Object so one value can carry either the address list or the
        // exception to onPostExecute.
        new AsyncTask<Void, Void, Object>()
        {
            @Override
            protected Object doInBackground(Void... params)
            {
                // Asks for up to 15 candidates so that one with a street name is likely among
                // them. The lookup blocks, so it runs here; the marker is set on the UI thread.
                try
                {
                    return geocoder.getFromLocation(pos.latitude, pos.longitude, 15);
                }
                catch (Exception e)
                {
                    // Returned rather than thrown, so the error is reported on the marker from the
                    // UI thread.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                try
                {
                    // Rethrown so lookup errors and errors in the code below share the one catch.
                    if (result instanceof Exception)
                        throw (Exception) result;
                    @SuppressWarnings("unchecked")
                    List<Address> addressList = (List<Address>) result;
                    // An empty list leaves the marker without title or snippet.
                    if (addressList.size() > 0)
                    {
                        Address preferredAddress = null;
                        // The first candidate with a street name wins; for candidates [no street,
                        // "Main St", "High St"] the second is chosen, and if none has one the
                        // first candidate is used.
                        for (Address address : addressList)
                        {
                            if (address.getThoroughfare() != null)
                            {
                                Log.i(TAG, address.toString());
                                preferredAddress = address;
                                break;
                            }
                        }
                        if (preferredAddress == null)
                            preferredAddress = addressList.get(0);


                        if (addressList.get(0).getMaxAddressLineIndex() > 0)
                        {
                            marker.setTitle(preferredAddress.getAddressLine(0));
                            marker.setSnippet(preferredAddress.getAddressLine(1));
                            marker.showInfoWindow();
                        }
                    }
                }
                catch (Exception e)
                {
                    // The info window is not opened here, so the message appears only when the
                    // marker is tapped.
                    marker.setTitle("Exception");
                    marker.setSnippet(e.getMessage());
                }
            }
        }.execute();
    }


}
