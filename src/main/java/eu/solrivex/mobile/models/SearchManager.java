/*
 * Wires a toolbar SearchView so that focusing it shows the activity's search_prop panel and losing
 * focus hides it. Submitting a query opens frmSearchResult2 with the query as the searchstring
 * extra. The stored Context must be an Activity, because the focus listener casts it to find the
 * panel.
 */
package eu.solrivex.mobile.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.views.webshop.frmSearchResult2;

public class SearchManager {
	
	Context context;


	public SearchManager(Context context){
		this.context = context;
	}

	
	/**
	 * A null menu item is ignored. Otherwise the item's action view must be a support SearchView,
	 * or the cast throws.
	 */
	public void Assign(MenuItem searchItem){
	
		if(searchItem != null){
		    SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		    
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// The panel is looked up on every focus change, and a layout without
					// search_prop simply gets no toggling.
					LinearLayout search_prop = (LinearLayout)((Activity)context).findViewById(R.id.search_prop);
					if (search_prop != null){
						if (hasFocus) {
							search_prop.setVisibility(View.VISIBLE);
						} else {
							search_prop.setVisibility(View.GONE);
						}	
					}
					
				}
				
				
			});
			
			
		    
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	 
	            @Override
	            public boolean onQueryTextSubmit(String query) {
	            	Toast.makeText(context, "onQueryTextSubmit : " + query, Toast.LENGTH_SHORT).show();
	            	// A failure to start the result screen is shown as a long toast instead of
	            	// propagating.
	            	try {
	            		
	            		Intent i = new Intent(context, frmSearchResult2.class);
	            		i.putExtra("searchstring", query);
	            		context.startActivity(i);
	            	} catch (Exception ex){
	            		Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
	            	}
	            	
	            	
	                // Returning false leaves the SearchView's default submit handling in place.
	                return false;
	            }
	 
	            @Override
	            public boolean onQueryTextChange(String newText) {
	                return false;
	            }
	        });
	
		}

		
		
	}

}
