/*
 * Shows the stored personal favourites in a grid inside the master activity frame. onCreate finds
 * the grid and wires the back button. onStart records a page view and rebuilds the grid from
 * PersonalFavouriteRepository, so the list is read again on every start. onContextItemSelected
 * passes menu choices to G and reloads the grid after item id 2. A progress dialog shown on an
 * item click is dismissed again in onResume.
 */
package eu.solrivex.mobile.views.historyfavourites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSearchImage;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;

public class frmFavouritesList extends MasterActivity {

	/**
	 * Found in onCreate; loadFavouritesList uses it, so onCreate has to run before onStart, which
	 * the activity lifecycle ensures.
	 */
	private GridView GV = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.favourittes_title));
		setContentView(R.layout.frmfavouriteslist);
		super.setSelectedMenuButton(2);
		
		
	    
	    this.GV = (GridView) this.findViewById(R.id.GV);
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View v) {
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				// The back button calls G.goHome first and then starts frmFrontpage for a result
				// with request code 0.
				G.goHome(frmFavouritesList.this);
				Intent frontpage = new Intent(v.getContext(), frmFrontpage.class);
				((Activity) v.getContext()).startActivityForResult(frontpage, 0);
			}});
	}

	@Override
	public void onStart() {
		super.onStart();
		tracker.trackPageView("/MainMenu/WebShop/FavouritesList");
		
	    // Load list
	    this.loadFavouritesList();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(Progress != null)
		{
			Progress.dismiss();
		}
	}
	
	/**
	 * Load favourites list.
	 */
	private void loadFavouritesList() {
		
		PersonalFavouriteRepository repository = new PersonalFavouriteRepository(frmFavouritesList.this);
	    // A new adapter is built on each load over the list getAll() returns at that moment.
	    AdapterSearchImage adapter = new AdapterSearchImage(getBaseContext(), repository.getAll());
	    // isSignedOn is taken from the current sign-in state on each load, so a change in sign-in
	    // shows after the next start or reload.
	    if (G.Authenticated(this.getApplicationContext())) 
	    	adapter.isSignedOn=true; 
	    else 
	    	adapter.isSignedOn=false;
	    this.GV.setAdapter(adapter);
	    this.GV.refreshDrawableState();
	    
	    adapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is kept in Progress so that onResume can dismiss it when the activity
				// comes back to the front.
				Progress = G.showProgress(frmFavouritesList.this, getApplicationContext());
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = G.onContextItemSelected(this, item.getItemId(),
				Global.currentProduct, Global.currentImage);

		// Only item id 2 reloads the grid; after any other id the adapter keeps the list read at
		// the last load. The cart amount is refreshed after every choice.
		if (item.getItemId() == 2) {
			this.loadFavouritesList();			
		}

		super.updateCartAmount();
		return result;

	}
}
