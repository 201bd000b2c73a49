/*
 * Shows branches on a Google Map, in one of two modes. With a positive branchID in the intent it
 * shows that branch, the user's position and a distance label; otherwise it shows every branch.
 * onCreate adds a MapsFragment with this activity as its listener. onResume loads the branches and
 * passes a list to showAllBranches, which stores it in branchItems and draws markers only once
 * mGoogleMap is set. onMapReady sets the map, frames the country bounds and redraws the stored
 * list through showMarker, so markers appear whichever of onResume and onMapReady runs first.
 * fitOverlays then animates the camera to the drawn points.
 */
package eu.solrivex.mobile.views.findsolar;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnLocationChange;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterMapActivity;
import eu.solrivex.mobile.models.findsolar.Branch;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.maps.MapsFragment;

import java.util.LinkedList;

public class frmBranchOnMap extends MasterMapActivity implements LocationListener, MapsFragment.MapsFragmentListener
{
    static final String TAG = frmBranchOnMap.class.getSimpleName();

    /**
     * Null until onMapReady runs; until then showAllBranches only records its list.
     */
    private GoogleMap mGoogleMap;

	public frmBranchOnMap()
	{
	}
    
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, false, MENU_FINDSOLAR, "Solar Map");
        setContentView(R.layout.frmbranchonmap);

        MapsFragment mapsFragment = new MapsFragment();
        mapsFragment.setListener(this);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.mapFrame, mapsFragment);
        ft.commit();
        
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        tracker.trackPageView("/MainMenu/FindSolar/BranchOnMap");
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
        Bundle extras = getIntent().getExtras();   
        
        int bID = 0;
        
        try
        {
        	// A missing or non-numeric ID is swallowed and leaves bID at 0, which selects the
        	// all-branches view.
        	bID = Integer.parseInt(extras.getString("branchID"));
        }
        catch(Exception e) { }
        
        // Initialize/Load the locations: 
        BranchList bl = new BranchList(getApplicationContext());
        // fetch all locations and populate the 'bl.Items' 
        bl.loadList(true);
        
        // Only a positive ID selects single-branch mode; 0 or a negative value shows every branch.
        if(bID>0)
        {        	
        	super.setSelectedMenuButton(0);
            ((RelativeLayout)this.findViewById(R.id.rlMapInfo)).setVisibility(View.VISIBLE);
            // The navigation arrow appears only in this mode, where the right-button handler below
            // can have a currentBranch.
            super.setTopRightActionButtonDrawable(true, R.drawable.button_navigation_arrow_selector);
            
        	// Can be null for an unknown ID; showBranchAndMyLocation returns early then, and the
        	// distance listener and navigation button do nothing.
        	currentBranch = bl.getById(bID);
        	
            // Registers with Global so that each location update rewrites the distance label from
            // currentBranch.getDistance().
            Global.setOnLocationChanged(new OnLocationChange() {
    			
    			@SuppressLint("SetTextI18n")
				@Override
    			public void OnUpdate(Location location) 
    			{
    				if(currentBranch == null) return;
    				((TextView)findViewById(R.id.lblDistanceInfo)).setText(getResources().getString(R.string.distance) + ": Km. " + Format.formatNumber(currentBranch.getDistance() / 1000f));
    			}
    		});
        	            	
            showBranchAndMyLocation(currentBranch);
        }
        else
        {
        	super.setSelectedMenuButton(1);
        	((RelativeLayout)this.findViewById(R.id.rlMapInfo)).setVisibility(View.GONE);

            showAllBranches(bl.Items);
        }

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick()
        {
            @Override
            public void onRightActionButtonClick(View v)
            {
                Location l = Global.getLocation();
                if (l != null && currentBranch != null)
                {
                    // Builds a directions link from the current fix to the branch; it does nothing
                    // until a location is known, nor for an unknown branch.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + l.getLatitude() + "," + l.getLongitude() + "&daddr=" + currentBranch.Latitude + "," + currentBranch.Longitude));
                    startActivity(intent);
                }

            }

            @Override
            public void onLeftActionButtonClick(View v)
            {
                Global.goingHome = false;
                finish();
            }
        });
	}

	@Override
	protected void onStop() 
	{		
		super.onStop();
	}

	/**
	 * Set only in single-branch mode. The distance listener and the navigation button read it and
	 * skip their work while it is null.
	 */
	private Branch currentBranch;
	
	@SuppressLint("SetTextI18n")
	private void showBranchAndMyLocation(Branch theBranch)
	{
		if(theBranch == null) return;
		
        // A fresh, unloaded list used only to carry the two points to showAllBranches.
        BranchList bl = new BranchList(getApplicationContext());
        
        // My Current Location:
        Branch loc = new Branch();
        
        // Without a location fix, loc keeps the coordinates a new Branch starts with.
        if(Global.getLocation()!=null)
        {
        	loc.Latitude = (float)Global.getLocation().getLatitude();
        	loc.Longitude = (float)Global.getLocation().getLongitude();
        }
        
        // The -1000 ID marks this point as the user's position, so showAllBranches draws no marker
        // for it.
        loc.ID = -1000;

        ((TextView)this.findViewById(R.id.lblDistanceInfo)).setText(getResources().getString(R.string.distance) + ": Km. " + Format.formatNumber(theBranch.getDistance() / 1000f));

        // The user's position goes first and the branch second, giving fitOverlays two points to
        // frame.
        bl.Items.add(loc);
        bl.Items.add(theBranch);
        
        showAllBranches(bl.Items);
    }
	
	private LinkedList<Branch> branchItems;
		
	private void showAllBranches(LinkedList<Branch> branches)
	{
		// Stored before the map check so that showMarker can redraw this list once onMapReady
		// runs.
		this.branchItems = branches;

        if(mGoogleMap == null || branches == null || branches.isEmpty()) return;

        try
        {
            for (Branch branch : this.branchItems)
            {
                LatLng loc = new LatLng(branch.Latitude, branch.Longitude);
                // The -1000 position point gets no marker but still counts in fitOverlays, so the
                // camera frames both the user and the branch.
                if(branch.ID != -1000)
                {
                    mGoogleMap.addMarker(new MarkerOptions().position(loc).title(branch.Name).snippet(branch.Address).icon(BitmapDescriptorFactory.fromResource(R.drawable.branch_pin_noshadow)));
                }
            }
        }
        catch(Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Called outside the try; an empty or missing list returned above, as with no points the
        // south bound would stay above the north bound.
        fitOverlays(branches);
	}

    public void fitOverlays(LinkedList<Branch> branchItems)
    {
        // building for GoogleMaps
        double north = Double.MIN_VALUE, south = Double.MAX_VALUE, east = Double.MIN_VALUE, west = Double.MAX_VALUE;

        // Example: branches at (55.60, 12.50) and (55.70, 12.60) give south 55.60, north 55.70,
        // west 12.495 and east 12.605. Only longitude gets the 0.005-degree margin on each side.
        for(Branch branch : branchItems)
        {
            north = Math.max(branch.Latitude, north);
            south = Math.min(branch.Latitude, south);
            east = Math.max(branch.Longitude + 0.005, east);
            west = Math.min(branch.Longitude - 0.005, west);
        }

        LatLngBounds bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        // Animates from the country view set in onMapReady, keeping 150 px of padding around the
        // box.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;

        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Shows the position dot while its button stays hidden. @SuppressLint only silences the
        // lint check, so location permission must already be granted or this call throws a
        // SecurityException.
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);

        LatLngBounds countryBounds;
        // The starting view is chosen by country code, compared case-insensitively; any other code
        // falls through to the last branch.
        if(CountryFactory.getCountry().getCountryCode().equalsIgnoreCase("se"))
        {
            // Sweden
            countryBounds = new LatLngBounds(new LatLng(55.087034, 9.848505), new LatLng(68.838093, 27.49035));
        }
        else if(CountryFactory.getCountry().getCountryCode().equalsIgnoreCase("no"))
        {
            // Norway
            countryBounds = new LatLngBounds(new LatLng(57.704111, 3.967808), new LatLng(69.925531, 35.277114));
        }
        else if(CountryFactory.getCountry().getCountryCode().equalsIgnoreCase("nl"))
        {
            // Netherlands
            countryBounds = new LatLngBounds(new LatLng(51.026161, 3.458673), new LatLng(53.730087, 7.413006));
        }
        else if(CountryFactory.getCountry().getCountryCode().equalsIgnoreCase("de"))
        {
            // Germany
            countryBounds = new LatLngBounds(new LatLng(47.463603, 6.469058), new LatLng(54.007523, 14.693717));
        }
        else
        {
            // Unknown/Default to Denmark
            countryBounds = new LatLngBounds(new LatLng(54.015339, 7.168872), new LatLng(57.988862, 13.393753));
        }
        // moveCamera jumps without animation; showMarker below then animates to the stored
        // branches, if there are any.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(countryBounds, 150));

        // Captured in a final local so the anonymous click listener can start activities.
        final Context mContext = this;

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                marker.showInfoWindow();

                // Each marker click opens a directions link that has only the marker's position as
                // its destination.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
                mContext.startActivity(intent);
                // Returning false lets the map's default marker behaviour run as well, centring
                // the camera and showing the info window.
                return false;
            }
        });

        showMarker();
    }

    private void showMarker()
    {
        // Clears all markers first, so redrawing branchItems does not stack duplicates on this
        // map.
        mGoogleMap.clear();

        try
        {
            // Passing branchItems back in leaves it unchanged; a null or empty list just returns
            // early.
            showAllBranches(this.branchItems);
        }
        catch(Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
