/*
 * Webshop front page that shows the root catalog as a grid of category tiles. onCreate sets the
 * toolbar back action from Constants.actionType, sends the user to frmSignOn when no "country"
 * preference exists, and otherwise loads the supplier list on a background thread. onStart, while
 * FormLoaded is false, shows a progress dialog and runs this Runnable on a new thread. That thread
 * fills CL through loadCatalog and then posts to handler, which builds the AdapterMainMenu on the
 * UI thread and sets FormLoaded. Tapping a tile opens frmCatalogView for that category.
 */
package eu.solrivex.mobile.views.mainpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnThumbViewTouchListener;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterMainMenu;
import eu.solrivex.mobile.models.historyfavourites.FavoritesList;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.SupplierList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.webshop.frmCatalogView;
import eu.solrivex.mobile.widgets.SlideMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class frmFrontpage  extends MasterActivity  implements Runnable {
	/**
	 * Written by the loader thread and read by handler only after the message that follows
	 * loading.
	 */
	private CatalogList CL=null;	
	/**
	 * Stops every onStart from reloading the catalog; it is cleared when "UpdateNeeded" is "1".
	 */
	private boolean FormLoaded=false;
	/**
	 * Starts false and is not changed in this class, so the grid layout and the GridView branch in
	 * handler are the ones taken.
	 */
	boolean useSlideMenu=false;
	
	ProgressDialog pd;
	Thread mBackground1;
	
	SharedPreferences preferences; 
	
	private FavoritesList FL;
	
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState,true,MENU_WEBSHOP,getResources().getString(R.string.webshop));

		// The layout chosen here must match the view the handler looks up (R.id.TV or
		// R.id.gridView1).
		if (useSlideMenu) {
			setContentView(R.layout.frmfrontpage); } 
		else {
			setContentView(R.layout.frmfrontpage_2); }
		super.setSelectedMenuButton(0);
		
		if (Global.debugLogging) {Log.d("Weblink", "Event: frmFrontpage.onCreate");}
		
		// In webshop mode, back goes home with closingWebShop set; otherwise it just finishes this
		// screen.
		if (Constants.actionType == Constants.ActionType.WEBSHOP) {
			super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));	
			super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
				
				@Override
				public void onRightActionButtonClick(View button_id) {
				}
				
				@Override
				public void onLeftActionButtonClick(View button_id) {
					// Setting closingWebShop also makes onResume send the user home.
					Global.closingWebShop=true;
					G.goHome(frmFrontpage.this);
					
				}
			});
		} else {
			super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));	
			super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
				
				@Override
				public void onRightActionButtonClick(View button_id) {
				}
				
				@Override
				public void onLeftActionButtonClick(View button_id) {
					Global.closingWebShop=false;
					Global.goingHome=false;
					finish();
					
				}
			});
		}
		
		try {
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        // With no stored country, sign-on opens and the return skips the supplier thread;
	        // onStart still runs afterwards.
	        if (preferences.getString("country", "").equals("")) {
	        	startActivityForResult(new Intent(getApplicationContext(),frmSignOn.class),0);
	        	return;
	        }
	       }  catch (Exception e) {
	    	if (Global.debugLogging) {Log.e("Weblink", "Error: frmFrontpage.OnCreate ->"+e);}
	       }
				
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mBackground1= new Thread(new Runnable() {
			public void run() {
				
				
				// Suppliers load only when a country code is set; failures are only printed.
				if (G.getCountryCode().length()>0) {
					    try {
							SupplierList SL= new SupplierList(getApplicationContext());
							SL.loadList();
						} catch (Exception e) {
							e.printStackTrace();
						}					    
	    					 
				}
										
				}
			});

			mBackground1.start();		

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key takes the same route as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Mirrors the toolbar back handlers so both routes behave alike.
        	if (Constants.actionType == Constants.ActionType.WEBSHOP) {
				Global.closingWebShop=true;
				G.goHome(frmFrontpage.this);
			} else {
				Global.closingWebShop=false;
				Global.goingHome=false;
				finish();
			}
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Starts R.anim.grow on the view and returns it so the caller can watch it.
	 */
	public static Animation runFadeOutAnimationOn(Activity activity, View view) {
		
	    Animation growAnimation = AnimationUtils.loadAnimation(activity, R.anim.grow);

	    view.startAnimation(growAnimation);

	    return growAnimation;
	}

	
	public void loadFavouriteGroups() {
		Spinner ddlFavouriteGroups = (Spinner) findViewById(R.id.ddlFavouriteGroups);		
		
		// Guests get no favourite groups; the spinner is left as it is.
		if(!Global.getStaticAuth().isSignedOnAsGuest() ) {
			try {
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				// Position 0 is always the "not selected" entry, so the groups start at position
				// 1.
				map.put("branch", getResources().getString(R.string.favouritegroup_not_selected));
				list.add( map );
				
				FL=new FavoritesList(getApplicationContext());
				// Returns a count; the adapter is set only when it is above 0, and i is reused as
				// the loop index.
				int i=FL.loadList();
				
				if (i>0) {
					for ( i = 0; i < FL.Items.size(); i++) {
						map = new HashMap<String, String>();
						map.put("branch", FL.Items.get(i).Name);
						list.add(map);
					}		
					
					SimpleAdapter sa	= 
							new SimpleAdapter(this, list, R.layout.signon_countryrow, new String[] { "branch" }, new int[] { R.id.Country });
					ddlFavouriteGroups.setAdapter(sa);
					ddlFavouriteGroups.setSelection(0);
				}
				
			}
			catch (Exception e) {	
				if (Global.debugLogging) { Log.d("Weblink", ""+e); }				
			}
		}
	}	
	
	@Override
    public void onStart()
    {
        super.onStart();
        // Static flag that is true between onStart and onStop.
        isActive = true;
        
        if (Global.debugLogging) {Log.d("Weblink", "Event: frmFrontpage.onStart()");}
        tracker.trackPageView("/MainMenu/WebShop");
        // Closes the dialog shown when a category tile was tapped, once the user comes back.
        if (Progress!=null) {Progress.dismiss();}
        
        // After frmCountrySelector stores "1", the form reloads once, because the flag is set back
        // to "0" here.
        if ("1".equals(Settings.getSetting(getApplicationContext(), "UpdateNeeded"))) {
        	FormLoaded=false;
        	Settings.setSetting(getApplicationContext(), "UpdateNeeded", "0");
        }
        
        if (!FormLoaded) {
                 // Indeterminate and not cancelable; it is dismissed by handler, loadCatalog's
                 // error path or onPause.
                 pd = ProgressDialog.show(this, getResources().getString(R.string.loading_catalog), getResources().getString(R.string.loading_please_wait), true,	false);
              // Runs run() below on a new thread, so the catalog loads off the UI thread.
              new Thread(this).start();
        }        
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
        Global.isSearching=false;
        // Resets the shared search and category state whenever the front page comes back.
        Global.currentCategoryID=0;
        
        // closingWebShop stays set from the back action, so returning here goes straight home.
        if (Global.closingWebShop) {
        	G.goHome(frmFrontpage.this);
            
        }
		
	}
	
	// Fills the main menu once the catalog has been loaded in the background
	Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs on the UI
		// thread and may touch views.
		public void handleMessage(Message msg){
			if (Global.debugLogging) {Log.d("Weblink", "Void: frmFrontpage.handleMessage()");}

			// Checked again so a message from a second load does not rebuild the grid.
			if (!FormLoaded)  {
				AdapterMainMenu adapter = new AdapterMainMenu(getApplicationContext(), CL, new OnThumbViewTouchListener() {
					
					@Override
					public void OnClick(View v,int CategoryID, int CategorySupplierCount) {
						// This dialog is dismissed in onStart or onPause when the catalog view
						// returns.
						Progress = G.showProgress(frmFrontpage.this, getApplicationContext());
						Intent myIntent = new Intent(getApplicationContext(),frmCatalogView.class);
		                // The category id is passed as a string extra.
		                myIntent.putExtra("CategoryID", Integer.toString(CategoryID));
		                startActivityForResult(myIntent, 0);
								
					}

					@Override
					public void OnLongPress(View v, int CategoryID) {
						
					}

					@Override
					public void OnSwipeLeft(float velocity, int CategoryID) {
						
					}

					@Override
					public void OnSwipeRight(float velocity,int CategoryID) {
						
					}
				});
				
				
				if (useSlideMenu) {
					SlideMenu slideMenu = (SlideMenu) findViewById(R.id.TV);
					slideMenu.setAdapter(adapter, 2);
				} else {
					GridView gridview = (GridView) findViewById(R.id.gridView1);
					gridview.setAdapter(adapter);
				}
				
				pd.dismiss();
				
				FormLoaded=true;
				
				
			}            		

		}
		};


	private void loadCatalog() {
		  if (Global.debugLogging) {Log.d("Weblink", "Void: frmFrontpage.loadCatalog()");}

		try {
			CL = new CatalogList(getApplicationContext());
			// loadRoot returns the loaded list, which replaces the empty instance.
			CL = CL.loadRoot();
		} catch (RuntimeException e) {
			if (pd!=null) {
				pd.dismiss(); 
			}

			this.runOnUiThread(new Runnable() {
				public void run() {
					G.showOfflineMessage(frmFrontpage.this);
				}
			});
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
	}
	
    @Override
    public void run() {
    	if (Global.debugLogging) {Log.d("Weblink", "Void: frmFrontpage.run()");}
    	loadCatalog();
        // Sent whatever loadCatalog's outcome, so handler still runs and sets FormLoaded.
        handler.sendEmptyMessage(0);
    }
	
	/**
	 * Static so it can be checked without a reference to the activity.
	 */
	public static boolean isActive = false;
	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}

	@Override  
	public void onActivityResult(int requestCode, int resultCode,  
            Intent data) {  
	    // Only logs; no result is acted on here.
	    if (Global.debugLogging) {Log.d("Weblink", "Event: frmFrontpage.onActivityResult()");}        
       }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes both dialogs when leaving the screen; if loading had not finished, FormLoaded is
		// still false and onStart shows a new one.
		if (pd!=null) {pd.dismiss();}
		if (Progress!=null) {Progress.dismiss();}
	}

	public void onAnimationEnd(Animation animation) {
		
	}

}
