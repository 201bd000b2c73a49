/*
 * Shows the lines of one past order, picked by the HostOrderNo intent extra, as a list that opens
 * product details and offers a per-product context menu. onCreate loads the order document on the
 * UI thread and binds it to an AdapterOrderLines in its "history" variant. Row taps and thumbnail
 * clicks work out a GNO from either a DocumentLine or a ProductDetail. Thumbnail long presses go
 * through the list's context menu listener, which stores the product that onContextItemSelected
 * later acts on. onStart runs this activity on a new thread, which hands the parent tab updates to
 * the UI-thread handler and dismisses the progress dialog.
 */
package eu.solrivex.mobile.views.historyfavourites;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnProductAddedToCartListener;
import eu.solrivex.mobile.actions.OnThumbViewTouchListener;
import eu.solrivex.mobile.activities.BaseActivity;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.controllers.AdapterOrderLines;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;

/**
 * Implements Runnable so onStart can pass the activity itself to a new Thread.
 */
public class frmHistoryOrderLines extends BaseActivity implements Runnable{
	private ListView LV;
	private Document document = null;
	private ProductDetail selectedProduct;
	/**
	 * Opened in onCreate; run() dismisses it and then nulls the field, so later runs from repeated
	 * onStart calls skip the dismiss.
	 */
	private AlertDialog Progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmhistoryorderlines);
		
		Progress = G.showProgress(frmHistoryOrderLines.this, getApplicationContext());
		
		LV  = (ListView) findViewById(R.id.LV);
		
		Bundle extras = getIntent().getExtras();
		// The activity must be started with extras; getExtras() returns null when the intent
		// carries none, and this line would then throw.
		String OrderNr = extras.getString("HostOrderNo"); 
		
		G.setOnProductAddedToCartListener(new OnProductAddedToCartListener() {
			
			@Override
			public void OnProductAdded() {
				 // getParent() is null when the activity is not embedded; otherwise the cast
				 // requires the parent to be a frmHistoryOrder.
				 if(getParent()!= null){
					 ((frmHistoryOrder)getParent()).updateToolbar();
				 }
				
			}
		});
		
		LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
				String GNO = "";
				// A row may hold either model type; any other item type leaves GNO as the empty
				// string set above, and that is still passed on.
				if(parent.getAdapter().getItem(pos) instanceof DocumentLine){
					GNO = ((DocumentLine) parent.getAdapter().getItem(pos)).GNO;
				}else if (parent.getAdapter().getItem(pos) instanceof ProductDetail){
					GNO = ((ProductDetail) parent.getAdapter().getItem(pos)).GNO;
				}
				
				G.showProductDetails(frmHistoryOrderLines.this, GNO);
			}

		});
		
		LV.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				String GNO = "";
				AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// Rows without a tag add nothing to the menu, and selectedProduct keeps whatever
				// the previous long press stored.
				if (mi.targetView.getTag() != null) {
					Global.currentImage = (ImageView) mi.targetView.findViewById(R.id.icon);
					if(mi.targetView.getTag() instanceof String){
						GNO = (String) mi.targetView.getTag();
					}else if (mi.targetView.getTag() instanceof ProductDetail){
						GNO = ((ProductDetail)mi.targetView.getTag()).GNO;
					}
					// Kept so that onContextItemSelected, which runs after the user picks an
					// entry, knows which product the menu was built for.
					selectedProduct = G.onCreateContextMenu(menu, v, menuInfo, GNO);
				} 
			}
		});
		
		// A null document or null Lines makes loadArticles return without setting an adapter, so
		// the list stays empty.
		document = Document.createNewInstance().getDocument(getApplicationContext(), OrderNr );
		loadArticles(document);
	}
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    
		// A fresh thread is started on every onStart, so each return to the activity repeats the
		// parent tab menu update.
		new Thread(frmHistoryOrderLines.this).start();
	}
	
	private void loadArticles(Document document){
		if(document != null)
			if(document.Lines != null){
				AdapterOrderLines adapter = new AdapterOrderLines(getBaseContext(), document.Lines, "history");
				adapter.EditMode = false;
	            adapter.Mode     = 1;
				LV.setAdapter(adapter);
				adapter.setOnThumbViewTouchListener(new OnThumbViewTouchListener() {
					
					
					//CONTEXT MENU		                
					@Override
					public void OnLongPress(View v, int pos) {
						// Routing the long press through the list makes the same
						// onCreateContextMenu listener build the menu as for row long presses.
						LV.showContextMenuForChild(v);
					}
	
					@Override
					public void OnClick(View v, int pos,int UnitPos) {
						String GNO = "";
						if(LV.getAdapter().getItem(pos) instanceof DocumentLine){
							GNO = ((DocumentLine) LV.getAdapter().getItem(pos)).GNO;
						}else if (LV.getAdapter().getItem(pos) instanceof ProductDetail){
							GNO = ((ProductDetail) LV.getAdapter().getItem(pos)).GNO;
						}
					   G.showProductDetails(frmHistoryOrderLines.this, GNO);
						
					}
					
					
					// Swipes are not handled here
					@Override
					public void OnSwipeLeft(float value, int pos) {
					}
					@Override
					public void OnSwipeRight(float value, int pos) {
					}
					
					
				});
	          
			}
	}
	
	
	 @Override
	    public boolean onContextItemSelected(MenuItem item) {
		 	Global.currentImage = null; 
	        boolean handled = G.onContextItemSelected(frmHistoryOrderLines.this, item.getItemId(), selectedProduct, Global.currentImage); 
	        ((MasterTabActivity) getParent()).updateCartAmount();
	        return handled;
	    }
	 
		 @Override
		   public void run() {
		        // The handler was created on the UI thread with the activity, so this message
		        // moves the parent tab updates off this worker thread.
		        handler.sendEmptyMessage(0);
		        if (Progress!=null) { // dismiss the progressDialog
		        	Progress.dismiss();
		            Progress=null;
		        }
		    }
		  
		    Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		        	((MasterTabActivity) getParent()).setMenuType(MasterActivity.MENU_WEBSHOP);
		    		((MasterTabActivity)getParent()).setSelectedMenuButton(1);
		        }
		    };
		    
		    
		    @Override
		    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    	super.onActivityResult(requestCode, resultCode, data);
		    	if (Global.debugLogging){
		    		Log.d("Weblink", "Event: frmHistoryOrderLine.onActivityResult");
		    	}
		    	G.onActivityResult(frmHistoryOrderLines.this, requestCode, resultCode, data);
		    } 
}
