/*
 * Shows every previously ordered product, grouped into sections headed by order date, with taps
 * opening product details and long presses opening a product context menu. onCreate builds a Timer
 * whose first tick stops and discards it, then starts an AsyncTask. The task's doInBackground
 * loads an OrderedProductList, and onPostExecute fills the sectioned adapter and dismisses the
 * parent's progress dialog. onResume starts the timer only while it still exists, so the load
 * happens once per activity instance. The parent must be a MasterTabActivity for the casts to
 * succeed, and the cart listener further expects a frmHistory parent.
 */
package eu.solrivex.mobile.views.historyfavourites;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnProductAddedToCartListener;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.controllers.AdapterSectioned;
import eu.solrivex.mobile.models.historyfavourites.OrderedProductList;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.utils.Timer;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Global;

import java.text.DateFormat;

public class frmHistoryOrderedArticles extends MasterActivity {
	
	private ListView LV;
	private ProductDetail selectedProduct;
	private AdapterSectioned adapter;
	/**
	 * Non-null only until the first tick; a null value tells onResume and the tick handler that
	 * the load has already been started.
	 */
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, "");
		setContentView(R.layout.frmhistoryorderedarticles);
		
		 ((MasterTabActivity)getParent()).setSelectedMenuButton(1);
		
	     // The tick handler below does the loading, but the timer is only started in onResume.
	     timer = new Timer(500);
	     timer.setOnTickHandler(new Runnable() {
			
			@Override
			public void run() {
				// Stopping and clearing the timer before starting the task makes the load run
				// once, even if another tick arrives or onResume runs again.
				if(timer != null){
					timer.stop();
					timer = null;
					
					new AsyncTask<String, Void, Object>(){
				 		
						 protected void onPreExecute() {
						        super.onPreExecute();
						        // The static Progress field is tested, but the dialog is shown
						        // through the parent; any exception from showing it is caught and
						        // ignored so the load still proceeds.
						        if (MasterTabActivity.Progress != null) {
						        	try{
						        	((MasterTabActivity)getParent()).Progress.show();
						        	}catch (Exception ex){
						        		
						        	}
						       }
						}
						
			            protected void onPostExecute(Object result) {
			            	 // With a null list or null groups nothing is added, yet the dialog
			            	 // below is still dismissed.
			            	 loadOrderedArticles((OrderedProductList) result);
					         if (MasterTabActivity.Progress != null) {
					             ((MasterTabActivity)getParent()).Progress.dismiss();
					        }
					    }
			            
			            
			            // The list is loaded on the background thread; onPostExecute shows it.
			            @Override
						protected Object doInBackground(String... params) {
				    		return new OrderedProductList(getApplicationContext()).loadList();
						}
					}.execute(null, null, null);	
				}
			}
		});
		
		LV		   = (ListView) findViewById(R.id.LV);
		
		adapter = new AdapterSectioned(getApplicationContext()){
			 @Override
			 protected View getHeaderView(String caption, int position, View convertView, ViewGroup parent) {
				// Header views are recycled: a null convertView is inflated from the header
				// layout, otherwise the given TextView is reused and only its caption changes.
				TextView result = (TextView) convertView;
				    
			    if (convertView == null) {
			        result = (TextView) getLayoutInflater().inflate(R.layout.sectionlayoutheader, null);
			    }
			    
			    
			    // Every header drawn also reselects the webshop menu and button 1 on the parent
			    // tab.
			    result.setText(caption);
			    ((MasterTabActivity)getParent()).setMenuType(MENU_WEBSHOP);
			    ((MasterTabActivity)getParent()).setSelectedMenuButton(1);
			    return result;
			  }		
		};
		
		LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
				String GNO = "";
				if(parent.getAdapter().getItem(pos) instanceof DocumentLine){
					GNO = ((DocumentLine) parent.getAdapter().getItem(pos)).GNO;
				}else if (parent.getAdapter().getItem(pos) instanceof ProductDetail){
					GNO = ((ProductDetail) parent.getAdapter().getItem(pos)).GNO;
				}
				
				G.showProductDetails(frmHistoryOrderedArticles.this, GNO);
			}
		});
		
		LV.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				String GNO = "";
				AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
				if (mi.targetView.getTag() != null) {
					Global.currentImage = (ImageView) mi.targetView.findViewById(R.id.icon);
					if(mi.targetView.getTag() instanceof String){
						GNO = (String) mi.targetView.getTag();
					}else if (mi.targetView.getTag() instanceof ProductDetail){
						GNO = ((ProductDetail)mi.targetView.getTag()).GNO;
					}
					selectedProduct = G.onCreateContextMenu(menu,v,menuInfo,GNO);
				} 
			}
		});
		
		
		G.setOnProductAddedToCartListener(new OnProductAddedToCartListener() {
			
			@Override
			public void OnProductAdded() {
				if(getParent()!= null){
					((frmHistory)getParent()).updateToolbar();
				}
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	   
	    tracker.trackPageView("/MainMenu/WebShop/HistoryOrderedArticles");
	}
	
	@Override
	 protected void onResume() {
	  super.onResume();
	  // Only the first resume after onCreate finds the timer set; later resumes find it null and
	  // just dismiss the parent's progress dialog.
	  if(timer != null){
		  timer.start();
	  }else{
		  //dismiss the progress dialog
		  if (MasterTabActivity.Progress != null) {
			  ((MasterTabActivity)getParent()).Progress.dismiss();
		  }
		  
	  }
	  ((MasterTabActivity)getParent()).setSelectedMenuButton(1);
	 }
 
	
	
	private void loadOrderedArticles(OrderedProductList orderedProducts){
		if(orderedProducts != null)
		if(orderedProducts.OrderedProductListGroup != null){
			// Each group becomes one section in list order, headed by its OrderedDate in the
			// locale's full date style.
			for (int i = 0; i < orderedProducts.OrderedProductListGroup.size(); i++) {
				String date = DateFormat.getDateInstance(DateFormat.FULL).format(orderedProducts.OrderedProductListGroup.get(i).OrderedDate).toString();
				adapter.addSection(date, orderedProducts.OrderedProductListGroup.get(i).Products);
			}	
				// The adapter is attached only after every section is added, so the list is drawn
				// with the complete data.
				LV.setAdapter(adapter);
				((MasterTabActivity)getParent()).setSelectedMenuButton(1);
		}
	}
	
	 @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        // selectedProduct is the one stored by the last context menu built, and stays from an
	        // earlier long press if the latest row had no tag.
	        boolean handled = G.onContextItemSelected(frmHistoryOrderedArticles.this, item.getItemId(), selectedProduct, Global.currentImage);
	        super.updateCartAmount();
	        return handled;
	    }
	 
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	    	if (Global.debugLogging){
	    		Log.d("Weblink", "Event: frmHistoryOrderedArticles.onActivityResult");
	    	}
	    	G.onActivityResult(frmHistoryOrderedArticles.this, requestCode, resultCode, data);
	    }  
}
