/*
 * Hosts the order history as two tabs, running frmHistoryDocumentList and
 * frmHistoryOrderedArticles inside the master tab frame with the webshop menu. onCreate sets up
 * the tab host and then, if G.Authenticated reports no sign-in, starts frmSignOn and returns
 * before the back button and tabs are added. The child tabs reach this activity through
 * getParent(): frmHistoryDocumentList calls updateToolbar after a product is added to the cart and
 * starts the order detail screen through it, so that result arrives in onActivityResult here.
 */
package eu.solrivex.mobile.views.historyfavourites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;
import eu.solrivex.mobile.views.mainpage.frmSignOn;

public class frmHistory extends MasterTabActivity {
    /**
     * Set by setupTabHost; newTabSpec and addTab rely on setup() having been called first.
     */
    private TabHost mTabHost;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.history_title));
        setContentView(R.layout.frmhistory);
        super.setSelectedMenuButton(1);
        
        // Debug logging
	    if (Global.debugLogging)
	    {
	    	Log.d("Weblink", "Event: frmHistory.OnCreate");
	    }
        
        Resources res = getResources();
        // The host is set up before the sign-in check, so it is ready even when onCreate returns
        // early and no tabs are added.
        setupTabHost();
        
		if (!G.Authenticated(this.getApplicationContext()))
		{ 
			Intent i = new Intent(this, frmSignOn.class); 
			startActivityForResult(i, 0); 
			return; 
		}

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View v) {
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				G.goHome(frmHistory.this);
				Intent frontpage = new Intent(v.getContext(), frmFrontpage.class);
				((Activity) v.getContext()).startActivityForResult(frontpage, 0);
			}});
        
        // Each tab runs an activity from an intent, and one string resource serves as both the tag
        // and the indicator label; the first tab added becomes the current tab.
        Intent intentSearch = new Intent().setClass(this,frmHistoryDocumentList.class);
        TabHost.TabSpec tabSpecMenu = mTabHost.newTabSpec(res.getString(R.string.history_title))
        	.setIndicator(createTabView(mTabHost.getContext(),res.getString(R.string.history_title)))
        	.setContent(intentSearch);
        mTabHost.addTab(tabSpecMenu);

        Intent intentHistory = new Intent().setClass(this,frmHistoryOrderedArticles.class);
        tabSpecMenu = mTabHost.newTabSpec(res.getString(R.string.history_products_title))
        	.setIndicator(createTabView(mTabHost.getContext(),res.getString(R.string.history_products_title)))
        	.setContent(intentHistory);
        mTabHost.addTab(tabSpecMenu);
    }
    
    /**
     * Refreshes the cart amount on Global.MainActivity while it is set and does nothing while it
     * is null; frmHistoryDocumentList calls it after a product is added to the cart.
     */
    public void updateToolbar()
    {
    	if(Global.MainActivity!=null)Global.MainActivity.updateCartAmount();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Debug logging
	    if (Global.debugLogging)
	    {
	    	Log.d("Weblink", "Event: frmHistory.OnStart()");
	    }	    
        tracker.trackPageView("/MainMenu/WebShop/History");
    }    
	
	@Override
	protected void onResume()
	{
		super.onResume();				
	}
	
	@Override
	protected void onPostResume()
	{
	    super.onPostResume();
	    // The menu selection is applied again after every resume as well as in onCreate.
	    super.setSelectedMenuButton(1);
	}
    
    private void setupTabHost() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
    }
    
    /**
     * Inflates tabs_bg without a parent and writes the label into its tabsText view; the returned
     * view becomes the tab indicator.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
    
	/**
	 * Static, so callers holding only a Context can fill the static Progress field; the context
	 * has to be an Activity, or the cast throws ClassCastException.
	 */
	public static void showProgress(Context context)
	{
		Progress = Global.getInstance().showProgress((Activity) context, context);
	}	
	
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        // Debug logging
	    if (Global.debugLogging)
	    {
	    	Log.d("Weblink", "Event: frmHistory.onActivityResult (resultCode='" + Integer.toString(resultCode) + "')");
	    }
		// Results of screens started with this activity, including the sign-in screen and the
		// order screen a tab starts through it, are passed to G.onActivityResult after the
		// optional log line.
		G.onActivityResult(this, requestCode, resultCode, data);
	}
	
}
