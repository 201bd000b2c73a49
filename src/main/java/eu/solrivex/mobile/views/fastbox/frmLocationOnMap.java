/*
 * Lets the user pick a delivery point on a map and turn it into a saved delivery address that is
 * returned to the caller. When the map is ready, the Google API client connects and onConnected
 * asks for high-accuracy fixes. The first fix drops a marker, reverse-geocodes the spot and stops
 * the updates, and tapping the map or the my-location button does the same for another point. The
 * geocoded address is kept in a field that the Select button uses to prefill an address dialog.
 * Adding from that dialog checks the fields, saves the address and finishes with it as JSON in the
 * result.
 */
package eu.solrivex.mobile.views.fastbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import eu.solrivex.mobile.models.CityInformation;
import eu.solrivex.mobile.repositories.DataRepository;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class frmLocationOnMap extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    static final String TAG = frmLocationOnMap.class.getSimpleName();

    /**
     * The activity itself, used for dialogs and toasts inside listeners.
     */
    Context _context;

    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Zip and city views of the address dialog. They are looked up on each Select click and shared
     * with enterZipCode, which can only run after Select has set them.
     */
    TextView txtZipCode;
    TextView txtCity;
    /**
     * Last reverse-geocoded address; null until a geocode succeeds and again after a point with
     * none, when Select opens an empty form.
     */
    Address address;
    /**
     * Inflated once in onCreate, so its fields keep their text between openings of the dialog.
     */
    View deliveryAddressView;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_maps);

        _context = this;

        // Get a handle to the Map Fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The client is connected in onMapReady, after mGoogleMap is set, because each fix goes to
        // showMarkerWithAddress, which draws on the map.
        mapFragment.getMapAsync(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        deliveryAddressView = getLayoutInflater().inflate(R.layout.frmdeliveryaddress, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_context);
        dialogBuilder.setView(deliveryAddressView);
        dialog = dialogBuilder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        ((Button) findViewById(R.id.btnSelect)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final EditText txtName, txtAddress1, txtAddress2;
                txtName = (EditText) deliveryAddressView.findViewById(R.id.txtName);
                txtAddress1 = (EditText) deliveryAddressView.findViewById(R.id.txtAddress1);
                txtAddress2 = (EditText) deliveryAddressView.findViewById(R.id.txtAddress2);
                txtZipCode = (TextView) deliveryAddressView.findViewById(R.id.txtZipCode);
                txtCity = (TextView) deliveryAddressView.findViewById(R.id.txtCity);


                if (address != null && !TextUtils.isEmpty(address.getThoroughfare()))
                    txtAddress2.setText(address.getAddressLine(0));

                if (address != null && !TextUtils.isEmpty(address.getPostalCode()))
                    txtZipCode.setText(address.getPostalCode().replaceAll("\\s", "").toUpperCase());

                // The city falls back to the sub-locality when there is no locality.
                if (address != null && !TextUtils.isEmpty(address.getLocality()))
                    txtCity.setText(address.getLocality());
                else if (address != null && !TextUtils.isEmpty(address.getSubLocality()))
                    txtCity.setText(address.getSubLocality());

                // Zip and city are changed only through the lookup dialog. These listeners are set
                // again on each Select click, replacing the previous ones.
                txtZipCode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        enterZipCode();
                    }
                });

                txtCity.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        enterZipCode();
                    }
                });

                (deliveryAddressView.findViewById(R.id.btnAdd)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v1) {
                        // Name, second address line, zip and city each need at least two
                        // characters. They are checked in that order, with one toast for the first
                        // failure, and the first address line is optional.
                        if (txtName.getText().toString().length() < 2) {
                            Toast.makeText(_context, R.string.delivery_address_name_blank, Toast.LENGTH_LONG).show();
                        } else if (txtAddress2.getText().toString().length() < 2) {
                            Toast.makeText(_context, R.string.delivery_address_address2_blank, Toast.LENGTH_LONG).show();
                        } else if (txtZipCode.getText().toString().length() < 2) {
                            Toast.makeText(_context, R.string.delivery_address_zip_blank, Toast.LENGTH_LONG).show();
                        } else if (txtCity.getText().toString().length() < 2) {
                            Toast.makeText(_context, R.string.delivery_address_city_blank, Toast.LENGTH_LONG).show();
                        } else {
                            eu.solrivex.mobile.models.webshop.Address newAd = new eu.solrivex.mobile.models.webshop.Address();
                            newAd.Name = txtName.getText().toString();
                            newAd.AddressLine1 = txtAddress1.getText().toString();
                            newAd.AddressLine2 = txtAddress2.getText().toString();
                            newAd.Zip = txtZipCode.getText().toString();
                            newAd.City = txtCity.getText().toString();

                            // Save returns the stored address, and an ID above zero is taken as
                            // success.
                            newAd = newAd.Save(_context);
                            if (newAd.ID > 0) {


                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                // The caller reads the new address back as JSON under this extra
                                // key.
                                b.putString("eu.solrivex.mobile.fastboxaddress", JSON.getSerializeGson().toJson(newAd));
                                intent.putExtras(b);
                                setResult(RESULT_OK, intent);
                                dialog.dismiss();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.delivery_address_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Asks for a postal code, prefilled with the current one, and looks it up in the local city
     * data.
     */
    void enterZipCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(R.string.address_postalcode);
        // Set up the input
        final EditText input = new EditText(_context);
        builder.setView(input);
        input.setText(txtZipCode.getText().toString());
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataRepository dr = new DataRepository(_context);
                LinkedList<CityInformation> list = dr.FindCityByZipCode(input.getText().toString());
                // Only a single match fills both fields, trimmed. No match or several keep the
                // typed code and clear the city, so Add refuses until a unique code is entered.
                if (list.size() == 1) {
                    txtZipCode.setText(list.getFirst().ZipCode.trim());
                    txtCity.setText(list.getFirst().Name.trim());
                } else {
                    txtZipCode.setText(input.getText().toString());
                    txtCity.setText("");
                    Toast.makeText(_context, R.string.delivery_address_zip_not_found, Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Reconnecting here requests one new fix. Returning false lets the map also run its own
        // move to the current location.
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                mGoogleApiClient.connect();
                return false;
            }
        });

        // A tap places the marker and geocodes that point instead of the device position.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showMarkerWithAddress(latLng);
            }
        });

        mGoogleApiClient.connect();
    }

    /**
     * Builds a client with the same API and callbacks as the one created in onCreate.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Failed to connect...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Requests high accuracy with a one-second interval. onLocationChanged ends the updates
        // after the first fix.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this, "Connection suspended...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (eu.solrivex.mobile.utils.Global.debugLogging)
            Log.i(TAG, "Location received: " + location.toString());

        // Only the first fix of each connection is used: the updates are removed and the client
        // disconnected right after the marker is placed.
        showMarkerWithAddress(new LatLng(location.getLatitude(), location.getLongitude()));

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Closed before the first fix: the updates and the client end with the screen.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    private void showMarkerWithAddress(LatLng coords) {
        // Zoom level 18 shows the point closely, and clear removes the earlier marker so only one
        // is shown.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coords, 18));
        mGoogleMap.clear();
        Marker floatingMarker = mGoogleMap.addMarker(new MarkerOptions().position(coords));

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // drop the address of the previous position
        address = null;
        try {
            // Asks for up to 15 candidates and keeps the first one with a street, else the first
            // of all. An empty list leaves address null.
            List<Address> addresses = geocoder.getFromLocation(coords.latitude, coords.longitude, 15);
            if (addresses.size() > 0) {
                for (Address add : addresses) {
                    if (add.getThoroughfare() != null) {
                        Log.i(TAG, add.toString());
                        address = add;
                        break;
                    }
                }
                if (address == null) address = addresses.get(0);

                // The info window is shown only when the first result has more than one address
                // line. The title and snippet come from the chosen address.
                if (addresses.get(0).getMaxAddressLineIndex() > 0) {
                    floatingMarker.setTitle(address.getAddressLine(0));
                    floatingMarker.setSnippet(address.getAddressLine(1));
                    floatingMarker.showInfoWindow();
                }
            }
        } catch (Exception e) {
            // Geocoder failures, such as having no network, only show a toast and leave address
            // null, so Select then opens with the dialog's earlier text.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateForm() {
        return true;
    }
}
