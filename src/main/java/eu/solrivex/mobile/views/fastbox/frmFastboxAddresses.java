/*
 * Shows the device position on a map, turns it or any tapped point into a street address, and
 * lists the Fastbox addresses that share its postal code. Picking one of them, skipping, or saving
 * a new delivery address leads on to frmFastboxMain. Control runs from onCreate to onMapReady,
 * which connects the location client; onConnected then requests updates, and the first
 * onLocationChanged calls showMarker, which also handles map taps. showMarker stores the chosen
 * geocoder result in the address field, which showDialog later reads to prefill the new-address
 * form. enterZipCode writes to the zip and city views that showDialog looks up, so it is only
 * reached from inside that form.
 */
package eu.solrivex.mobile.views.fastbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import eu.solrivex.mobile.controllers.AdapterFastboxAddressList;
import eu.solrivex.mobile.models.CityInformation;
import eu.solrivex.mobile.models.fastbox.FastboxAddress;
import eu.solrivex.mobile.models.fastbox.FastboxAddressList;
import eu.solrivex.mobile.repositories.DataRepository;
import eu.solrivex.mobile.repositories.FastboxRepository;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class frmFastboxAddresses extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	
	/**
	 * Null until onMapReady; showMarker uses it without a check, which holds because location
	 * updates only start after onMapReady connects the client.
	 */
	private GoogleMap mGoogleMap;
	/**
	 * Built in onCreate, connected from onMapReady and from the my-location button, and
	 * disconnected again once the first fix has been handled.
	 */
	private GoogleApiClient mGoogleApiClient;

    static final String TAG = frmLocationOnMap.class.getSimpleName();
    
    Context mContext;
    
    /**
     * Created once in onCreate around deliveryAddressView and shown again by each showDialog call.
     */
    AlertDialog dialog;

    /**
     * Looked up by showDialog from the dialog view; enterZipCode reads and writes them, and it is
     * only reachable from clicks on these same views.
     */
    TextView txtZipCode;
    TextView txtCity;

    ProgressDialog pd;
    
    /**
     * Last geocoder result chosen by showMarker; null until a geocode returns at least one
     * candidate.
     */
    Address address;
    
    /**
     * Inflated once, so text typed into the form survives closing and reopening the dialog.
     */
    View deliveryAddressView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_fastbox_addresses);
        mContext = this;
        
        // The progress dialog stays up until the first location update arrives in
        // onLocationChanged, or the user cancels it (no fix may ever come).
        pd = Global.getInstance().showProgress(this, getApplicationContext());
        pd.setCancelable(true);

        // Get a handle to the Map Fragment
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);

        // Only the location API is added; the callbacks go to this activity's onConnected,
        // onConnectionSuspended and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
 
        // Dialog for entering a new delivery address
        deliveryAddressView = getLayoutInflater().inflate(R.layout.frmdeliveryaddress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(deliveryAddressView);
        dialog = builder.create();
         
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	@Override
            public void onCancel(DialogInterface dialog) {
                // The parameter shadows the dialog field; it is the same dialog being cancelled.
                dialog.dismiss();
            }
        });
        
        
        // showDialog reads the geocoded address field, which stays null until a marker has been
        // placed and geocoded; until then the form opens empty.
        Button btnUse = (Button)findViewById(R.id.btn_use);
        btnUse.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	showDialog();
            }

        });
        
        Button btnSkip = (Button)findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// This screen is not finished, so Back returns here.
            	Intent nextActivity = new Intent(getApplicationContext(), frmFastboxMain.class);
            	startActivity(nextActivity);
            }

        });
        
        Button btnAlwaysSkip = (Button)findViewById(R.id.btn_always_skip);
        btnAlwaysSkip.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// commit writes the flag synchronously before the next screen starts, and finish
            	// removes this screen from the back stack, unlike the plain skip.
            	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        		SharedPreferences.Editor edt = prefs.edit();
        		edt.putBoolean("fb_skip_always", true);
        		edt.commit();
        		
            	Intent nextActivity = new Intent(getApplicationContext(), frmFastboxMain.class);
            	startActivity(nextActivity);
            	finish();
            }

        });
	}
	
	@Override
	public void onMapReady(GoogleMap map) {
		
		mGoogleMap = map;
		mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
		mGoogleMap.getUiSettings().setCompassEnabled(false);
		
		//my location button handler
		mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			
			@Override
			public boolean onMyLocationButtonClick() {
				// Reconnecting runs onConnected again, which requests updates until one more fix
				// arrives and is shown; returning false also lets the map run its default move to
				// the user's position.
				mGoogleApiClient.connect();
				return false;
			}
		});
		
		//map click event handler
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Each tap replaces the marker and reruns geocoding and the list load for the
				// tapped point.
				showMarker(latLng);
			}
		});
		
		// Connecting only here means mGoogleMap is already set when any location callback reaches
		// showMarker.
		mGoogleApiClient.connect();
	}
    
    @Override
	public void onConnectionFailed(ConnectionResult result) {
	
    	if (Global.debugLogging) {
    		Log.i(TAG, "onConnectionFailed : " + result.getErrorMessage());     		
    	}
    	// No fix will come, so the progress dialog goes.
    	if (pd.isShowing()) pd.dismiss();
	}
    
    @Override
	public void onConnected(Bundle connectionHint) {

        // High accuracy with a 1000 ms interval, but only the first update is used:
        // onLocationChanged removes the request and disconnects.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(1000);
 
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);

	}
 
    @Override
	public void onConnectionSuspended(int cause) {
    	if (Global.debugLogging) {
    		Log.i(TAG, "onConnectionSuspended : " + cause);    		
    	}
	}
    
    @Override
	public void onLocationChanged(Location location) {
        
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        showMarker(latLng);

        // After this disconnect, later positions only come through map taps or the my-location
        // button.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        
        // Closes the progress dialog opened in onCreate; on later fixes it is already gone and
        // isShowing makes this a no-op.
        if (pd.isShowing()) pd.dismiss();
 
    }

    @Override
    protected void onDestroy() {
        // Closed before the first fix: the updates and the client end with the screen.
        if (mGoogleApiClient.isConnected()) {
            // Updates are removed only while connected, but disconnect is called either way.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }
    
    private void showMarker(LatLng latLng) {
    	
    	// Zoom level 16 centres on the point, and clear removes the previous marker, so the map
    	// holds one marker at a time.
    	mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        mGoogleMap.clear();

        Marker currentLocationMarker = mGoogleMap.addMarker(new MarkerOptions()  .position(latLng));
        
    	Geocoder geocoder = new Geocoder(this, Locale.getDefault());
    	List<Address> addresses;
    	
    	try {
    		// Asks for up to 15 candidates for the point; any exception, such as a geocoder I/O
    		// error, ends in the catch below with a toast and leaves the previous address in
    		// place.
    		addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 15);

        	// With an empty result, the address field, label and list all keep their previous
        	// values.
        	if(addresses.size() > 0) 
        	{
        		
        		// The previous tap's address is dropped; the first candidate with a street name is
        		// preferred.
        		address = null;
        		for (Address a : addresses)
        		{
        			if (a.getThoroughfare() != null)
        			{
        				Log.i(TAG, a.toString());
        				address = a;
        				break;
        			}
        		}
        		
        		// No candidate had a thoroughfare, e.g. a tap in open country, so the first result
        		// is used as it stands.
        		if (address == null)
        		{
        			address = addresses.get(0);
        		}
        		
        		// The test is made on the first candidate even when a later one was chosen: the
        		// label and list refresh only when that first candidate has at least two address
        		// lines (index 0 and 1).
        		if (addresses.get(0).getMaxAddressLineIndex() > 0) {
            		currentLocationMarker.showInfoWindow();
            		
    	    		TextView name = (TextView) findViewById(R.id.lblAddress);
    	            name.setText(getResources().getString(R.string.fb_current_location) + "\n" + 
    	            			 address.getAddressLine(0) + "\n" +
    	            			 address.getAddressLine(1));
    	            
    	            if (address.getPostalCode() != null)
    	            {
    	            	//Load Fastbox Address List
    	            	loadDeliveryAddressList(address.getPostalCode().replaceAll("\\s", "").toUpperCase());
    	            }
            	}
        	}
    	}
    	catch (Exception e) {
    		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Searches with an empty account number and the given text, then rebuilds the list with a
     * fresh adapter and click listener, replacing whatever was shown before.
     */
    void loadDeliveryAddressList(String searchText) {
		
    
		FastboxRepository repo = new FastboxRepository(this);

		FastboxAddressList results = repo.searchFastboxAddresses("", searchText);

		final AdapterFastboxAddressList adapter = new AdapterFastboxAddressList(mContext);

		//Add Standard Addresses to Adapter
		if (results.StandardAddresses.size() > 0)
		{
			adapter.addHeader(mContext.getResources().getString(R.string.standard_addresses));
			adapter.addItems(results.StandardAddresses);
		}

		//Add Project Addresses to Adapter
		if (results.ProjectAddresses.size() > 0)
		{
			adapter.addHeader(mContext.getResources().getString(R.string.project_addresses));
			adapter.addItems(results.ProjectAddresses);
		}

		//Add Own Addresses to Adapter
		if (results.OwnAddresses.size() > 0)
		{
			adapter.addHeader(mContext.getResources().getString(R.string.own_addresses));
			adapter.addItems(results.OwnAddresses);
		}

		ListView lv = (ListView) findViewById(R.id.lvAddresses);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Header rows are not FastboxAddress instances, so taps on them do nothing.
				if (adapter.getItem(position) instanceof FastboxAddress)
	 			{

	 				FastboxAddress sa = (FastboxAddress) adapter.getItem(position);
	 				
	 				
	 				String data = JSON.getSerializeGson().toJson(sa); 
	 				
	 				// The pick is passed to frmFastboxMain as JSON, and this screen stays open
	 				// underneath.
	 				Intent nextActivity = new Intent(getApplicationContext(), frmFastboxMain.class);
	            	nextActivity.putExtra("eu.solrivex.mobile.fastboxaddress", data);
	            	startActivity(nextActivity);
	 			}
			}
		});
		
	}
    
    /**
     * Fills the reused form from the geocoded address, rebinds its listeners, then shows it.
     */
    void showDialog()
    {
    	
        final EditText txtName = (EditText)deliveryAddressView.findViewById(R.id.txtName);
        final EditText txtAddress1 = (EditText)deliveryAddressView.findViewById(R.id.txtAddress1);
        final EditText txtAddress2 = (EditText)deliveryAddressView.findViewById(R.id.txtAddress2);
        txtZipCode = (TextView)deliveryAddressView.findViewById(R.id.txtZipCode);
        txtCity = (TextView)deliveryAddressView.findViewById(R.id.txtCity);
        
        // A field is written only when the geocoder supplied a value; otherwise text from an
        // earlier opening or typing remains. The street line goes into txtAddress2, and only when
        // a thoroughfare exists.
        if (address != null && !TextUtils.isEmpty(address.getThoroughfare())){
        	txtAddress2.setText(address.getAddressLine(0));
        }
        
        if (address != null && !TextUtils.isEmpty(address.getPostalCode())){
        	txtZipCode.setText(address.getPostalCode().replaceAll("\\s", "").toUpperCase());
        } 
        
        // City prefers the locality and falls back to the sub-locality.
        if (address != null && !TextUtils.isEmpty(address.getLocality())){
        	txtCity.setText(address.getLocality());
        }
        else if (address != null && !TextUtils.isEmpty(address.getSubLocality())){
        	txtCity.setText(address.getSubLocality());
        }
        
        // Tapping either zip or city opens the same postal-code lookup, which sets both together.
        txtZipCode.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	enterZipCode();
            }

        });
        
        txtCity.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	enterZipCode();
            }

        });
        
        Button btnAdd = (Button)deliveryAddressView.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	if (txtName.getText().toString().length() < 2)
            	{
            		Toast.makeText(mContext, R.string.delivery_address_name_blank, Toast.LENGTH_LONG).show();
            		return;
            	}
           
            	if (txtAddress2.getText().toString().length() < 2)
            	{
            		Toast.makeText(mContext, R.string.delivery_address_address2_blank, Toast.LENGTH_LONG).show();
            		return;
            	}
            	
            	if (txtZipCode.getText().toString().length() < 2)
            	{
            		Toast.makeText(mContext, R.string.delivery_address_zip_blank, Toast.LENGTH_LONG).show();
            		return;
            	}
            	
            	if (txtCity.getText().toString().length() < 2)
            	{
            		Toast.makeText(mContext, R.string.delivery_address_city_blank, Toast.LENGTH_LONG).show();
            		return;
            	}
            	
            	
            	eu.solrivex.mobile.models.webshop.Address da = new eu.solrivex.mobile.models.webshop.Address();
            	da.Name = txtName.getText().toString();
            	da.AddressLine1 = txtAddress1.getText().toString();
            	da.AddressLine2 = txtAddress2.getText().toString();
            	da.Zip = txtZipCode.getText().toString();
            	da.City = txtCity.getText().toString();
            	
            	// Save returns the stored object, and an ID above zero counts as success; anything
            	// else keeps the form open and shows an error toast.
            	da = da.Save(mContext);
            	
            	if (da.ID > 0)
            	{
                	// The saved webshop Address is sent under the same extra key as a Fastbox
                	// pick, then both the dialog and this screen close.
                	String data = JSON.getSerializeGson().toJson(da); 
                	
                	Intent nextActivity = new Intent(getApplicationContext(), frmFastboxMain.class);
                	nextActivity.putExtra("eu.solrivex.mobile.fastboxaddress", data);
                	startActivity(nextActivity);
                	
                	dialog.dismiss();
                	finish();
            	}
            	else
            	{
            		Toast.makeText(getApplicationContext(), R.string.delivery_address_error, Toast.LENGTH_LONG).show();
            	}
            }

        });
        dialog.show();
    }
    
      
    
    /**
     * Builds a fresh prompt on each call, prefilled with the current zip text.
     */
    void enterZipCode()
    {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
     
        alertDialog.setTitle(R.string.address_postalcode);
     
     
        final EditText input = new EditText(mContext); 
        alertDialog.setView(input);
        
        input.setText(txtZipCode.getText().toString());
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){            
        	public void onClick(DialogInterface dialog, int which) { 
                
        		DataRepository repo = new DataRepository(mContext);
                // Exactly one match fills both views with trimmed values. Zero or several matches,
                // e.g. a code shared by two towns, keep the typed code, clear the city and show a
                // not-found toast, so the add button's city check then fails.
                LinkedList<CityInformation> results = repo.FindCityByZipCode(input.getText().toString());
                
                if (results.size() == 1)
                {
                	txtZipCode.setText(results.getFirst().ZipCode.trim());
                	txtCity.setText(results.getFirst().Name.trim());
                }
                else
                {
                	txtZipCode.setText(input.getText().toString());
                	txtCity.setText("");
                	
                	Toast.makeText(mContext, R.string.delivery_address_zip_not_found, Toast.LENGTH_LONG).show();
                }
            }
        });
          
        alertDialog.show();
    }  
}
