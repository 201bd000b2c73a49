/*
 * Shows a webshop product's details on a screen with two tabs, each hosting an activity that gets
 * the same product extras. onCreate sets a back button and prepares the tab host. If the
 * G.Authenticated check fails, it starts frmSignOn for a result instead of building tabs, and
 * onActivityResult recreates the screen once the check passes. Otherwise it resolves the product
 * named by the "GNO" extra and stores it in Global.currentProduct, or shows a toast and finishes.
 * setupTabHost must run before any tab is added.
 */
package eu.solrivex.mobile.views.webshop;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.models.webshop.SearchProduct;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmSignOn;

public class frmProductDetails extends MasterTabActivity {
	/**
	 * Its tab count also tells onActivityResult whether the screen has been built yet.
	 */
	private TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_WEBSHOP, getResources().getString(R.string.tab_title_one));
		setContentView(R.layout.productdetails);
		
		super.setSelectedMenuButton(-1);
		
		Global.currentActivity = this;
		
		Resources res = getResources();
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			public void onLeftActionButtonClick(View v) {
				// Each exit path in this class clears Global.goingHome before calling finish().
				Global.goingHome=false;
				finish();
			}
			
			public void onRightActionButtonClick(View v) {
			}
		});
		
		setupTabHost();
		
		/* show Signon if not authenticated */
		if (!G.Authenticated(getApplicationContext())){
			// Sign-on is started for a result and no tabs are added on this pass, so the screen
			// shows no tabs behind the sign-on screen; onActivityResult recreates it once signed on.
			startActivityForResult(new Intent(frmProductDetails.this, frmSignOn.class), 0); 		
		} else {
			
			// if called via Intent
			// create the current Product detail		
			Bundle extras = getIntent().getExtras();
			String GNO = extras.getString("GNO");
			// Missing extras fall back to catalog 0, position -1 and FromBarcode false.
			int SearchCatalog = extras.getInt("SearchCatalog", 0);
			int Position = extras.getInt("position", -1);
			Boolean FromBarcode = extras.getBoolean("FromBarcode", false);
			
			if (GNO!=null){
				
				ProductDetail pd = new ProductDetail(getApplicationContext());
				
				// For catalog 3 the product is taken from the current search list entry whose EAN
				// matches the "EAN" extra (default ""). The first match wins, and its GNO, Name
				// and EAN are copied while the other text fields are blanked. If nothing matches,
				// pd keeps its constructed state and the isLoaded test below decides.
				if (SearchCatalog==3){
					// special list with Barcode only source
					String EAN = extras.getString("EAN", "");
					
					for (SearchProduct sp : Global.currentSearchProductList.SearchProducts){
						if (sp.EAN.equals(EAN)){
							pd.GNO = sp.GNO;
							pd.Name = sp.Name;
							pd.EAN = sp.EAN;
							pd.LongDesc = "";
							pd.BulletText = "";
							pd.isLoaded=true;
							pd.TypeDesc="";
							pd.HWSNO="";
							break;
						}
					}
					
				} else {
				
					// loadProduct may return null, which the check below handles the same way as a
					// product that did not load.
					pd = pd.loadProduct(GNO, true);
					
				}
				
				// Both the null case and the not-loaded case show the same unknown-product toast
				// and close the screen.
				if (pd == null){
					Toast.makeText(frmProductDetails.this, getResources().getString(R.string.unknown_product), Toast.LENGTH_LONG).show();
					Global.goingHome=false;
					finish();	
					
				} else {
					
					if (pd.isLoaded) {

						// store product in global object
						Global.currentProduct = pd;
						
					} else {
						Toast.makeText(frmProductDetails.this, getResources().getString(R.string.unknown_product), Toast.LENGTH_LONG).show();
						Global.goingHome=false;							
						finish();
					}
					
				}
				
				
			}
			
			
			// Create an Intent to launch an Activity for the tab
			Intent intent1 = new Intent().setClass(this, frmProductDetailsMain.class);				
			// Both tabs receive GNO, catalog and position, but only the main tab also receives
			// FromBarcode.
			intent1.putExtra("GNO", GNO);
			intent1.putExtra("SearchCatalog", SearchCatalog);
			intent1.putExtra("position", Position);
			intent1.putExtra("FromBarcode", FromBarcode);
						
			// Initialize a TabSpec for each tab and add it to the TabHost
			View tabIndicator1 = createTabView(mTabHost.getContext(), res.getString(R.string.tab_title_one));			
		    // The tab's tag and its indicator label come from the same string resource.
		    TabHost.TabSpec spec1 = mTabHost.newTabSpec(res.getString(R.string.tab_title_one)).setIndicator(tabIndicator1).setContent(intent1);
		    mTabHost.addTab(spec1);
				
			
			Intent intent2 = new Intent().setClass(this, frmProductDetailsMore.class);				
			intent2.putExtra("GNO", GNO);
			intent2.putExtra("SearchCatalog", SearchCatalog);
			intent2.putExtra("position", Position);
			
			View tabIndicator2 = createTabView(mTabHost.getContext(), res.getString(R.string.tab_title_two));					
			TabHost.TabSpec spec2 = mTabHost.newTabSpec(res.getString(R.string.tab_title_two)).setIndicator(tabIndicator2).setContent(intent2);
			mTabHost.addTab(spec2);
				
		}
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// check at startup if already logged in
	    if (!G.Authenticated(getApplicationContext())){
			// This runs on every start, so coming back to this screen while signed out opens
			// sign-on again.
			startActivityForResult(new Intent(frmProductDetails.this, frmSignOn.class), 0); 		
		}
		
	    // Track Analytics
	    tracker.trackPageView("/MainMenu/WebShop/ProductDetails");
	    
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Back from sign-on with no tabs built yet: build the screen again, now signed on
		if (mTabHost.getTabWidget().getTabCount() == 0 && G.Authenticated(getApplicationContext()) && !isFinishing()) {
			recreate();
		}
	}

	private void setupTabHost() {
	    mTabHost = (TabHost)findViewById(android.R.id.tabhost);
	    // A TabHost found with findViewById needs setup() before addTab, which is why onCreate
	    // calls this before building any tab.
	    mTabHost.setup();
	}

	private static View createTabView(final Context context, final String text) {
	    // Inflating with a null parent means the layout parameters of the tabs_bg root view are
	    // not applied.
	    View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
	    TextView tv = (TextView) view.findViewById(R.id.tabsText);
	    tv.setText(text);
	    return view;
	}
	
	
}
