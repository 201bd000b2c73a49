/*
 * Lists branches in a grid, ordered by distance once a location is known. onCreate shows a
 * progress dialog and asks MyLocation for a fix. onResume loads the branches into the shared
 * Global.branchList and binds them to the grid. When locationResult receives a fix, it stores the
 * fix in Global, reloads and resorts the list on the UI thread, and dismisses the dialog. A
 * listener registered with Global also resorts the shared list on later location updates.
 */
package eu.solrivex.mobile.views.findsolar;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnLocationChange;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.BranchListAdapter;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.MyLocation;

import java.util.Collections;

public class frmBranchList extends MasterActivity 
{
	private GridView GV;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState, false, MENU_FINDSOLAR, getResources().getString(R.string.nearest_solar));
        setContentView(R.layout.frmbranchlist);
                
        // The dialog is dismissed only on the locationResult path, so it stays up until a fix
        // arrives.
        myLoader = G.showProgress(this,getApplicationContext());
        
        myLoc.getLocation(this, locationResult);
        
        super.setSelectedMenuButton(0);
        
        super.setTopLeftActionButtonDrawable(true,R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));        
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() 
		{	
			@Override
			public void onRightActionButtonClick(View v) 
			{
			}
			
			@Override
			public void onLeftActionButtonClick(View v)
			{
				frmBranchList.this.G.goHome(frmBranchList.this);
			}
		});        

        GV = (GridView) findViewById(R.id.gridview);
        
        Global.setOnLocationChanged(new OnLocationChange() {
			
			@Override
			public void OnUpdate(Location location) {
				
				if(Global.getLocation()!=null)
				{
					// Creates and loads the shared list if no screen has done so yet.
					if(Global.branchList==null)
					{
						Global.branchList = new BranchList(getApplicationContext());
						Global.branchList.loadList(true);
					}
					
					try
					{
						// Sorts in place. Any exception, including a null Items list, is swallowed
						// and leaves the previous order.
						Collections.sort(Global.branchList.Items,BranchList.DistanceComparator);
					}
					catch(Exception e)
					{
					}
				}
				
				// Only the grid's drawable state is refreshed here, whether or not a location was
				// available.
				GV.refreshDrawableState();
			}
		});
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        tracker.trackPageView("/MainMenu/FindSolar/BranchList");
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Runs on every resume, so returning to this screen rebuilds the list and the adapter.
    	loadBranchList();
    }
    
    private ProgressDialog myLoader;
    /**
     * Field initializers run at construction, so myLoc and locationResult exist before onCreate
     * uses them.
     */
    private MyLocation myLoc = new MyLocation(); 
    
    private void loadBranchList()
    {
    	// Replaces the shared list each time; other screens reading Global.branchList then see
    	// this fresh copy.
    	Global.branchList = new BranchList(this.getApplicationContext());
    	
		// With no items the adapter is left untouched, so the grid keeps whatever it showed
		// before.
		if(Global.branchList.loadList(true)>0)
		{
			BranchListAdapter lsAdapter = new BranchListAdapter(getApplicationContext(), Global.branchList);
			
			// The list is sorted only when a location is known; otherwise the loaded order is
			// kept.
			if(Global.getLocation()!=null)
			{
				Collections.sort(Global.branchList.Items,BranchList.DistanceComparator);
			}
						
			GV.setAdapter(lsAdapter);
		}
    }
     
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
    {
        @Override
        public void gotLocation(final Location location)
        {
        	// The background step does no work of its own: it posts everything to the UI thread,
        	// because loadBranchList sets the grid's adapter and views may only be changed on the
        	// main thread.
        	new AsyncTask<String, Void, Object>() 
        	{
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
				}

				// Repeats the dismiss and menu selection already done by the posted runnable.
				@Override
				protected void onPostExecute(Object o) 
				{
					frmBranchList.this.myLoader.dismiss();
					frmBranchList.this.setSelectedMenuButton(0);
				}

				@Override
				protected Object doInBackground(String... params) 
				{
			    	frmBranchList.this.runOnUiThread(new Runnable() 
			        {
			            public void run() 
			            {
			            	// The location is stored first so that loadBranchList sees it and
			            	// sorts the fresh list by distance.
			            	Global.setLocation(location);
			            		
			            	loadBranchList();
			            	GV.refreshDrawableState();
			            	
			                frmBranchList.this.myLoader.dismiss();
			                frmBranchList.this.setSelectedMenuButton(0);
			            }
			        });	
					return null;
				}
        	}.execute(null, null, null);       	
        }
    };

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
