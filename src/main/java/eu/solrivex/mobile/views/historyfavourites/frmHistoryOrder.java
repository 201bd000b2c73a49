/*
 * Shows one history order, chosen by the HostOrderNo extra, as two tabs running
 * frmHistoryOrderHead and frmHistoryOrderLines, and each tab gets the same order number in its
 * intent. onCreate reads the extra and sets up the tab host. If G.Authenticated reports no
 * sign-in, it then starts frmSignOn and returns before any tab or back button is added. The back
 * button sets Global.goingHome to false and finishes this activity.
 */
package eu.solrivex.mobile.views.historyfavourites;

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
import eu.solrivex.mobile.views.mainpage.frmSignOn;

public class frmHistoryOrder extends MasterTabActivity {
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true,
				1, getResources()
						.getString(R.string.history_title));
		setContentView(R.layout.frmhistoryorder);
		super.setSelectedMenuButton(1);

		// Debug logging
		if (Global.debugLogging) {
			Log.d("Weblink", "Event: frmHistoryOrder.onCreate()");
		}
		
		// The extras must be present: getExtras() returns null when the intent has none, and
		// getString would then throw NullPointerException. A missing key gives a null order
		// number, which is passed on to both tabs.
		Bundle bundle = getIntent().getExtras();
		String hostorderno = bundle.getString("HostOrderNo");  

		Resources res = getResources();
		setupTabHost();

		if (!G.Authenticated(this.getApplicationContext())) {
			Intent i = new Intent(this, frmSignOn.class);
			startActivityForResult(i, 0);
			return;
		}

		Intent intentOrder = new Intent().setClass(this,
				frmHistoryOrderHead.class);
		// Each tab activity reads the order number from its own intent, so the same extra key is
		// set on both intents.
		intentOrder.putExtra("HostOrderNo",hostorderno);
		TabHost.TabSpec tabSpecOrder = mTabHost.newTabSpec(
				res.getString(R.string.history_title)).setIndicator(
				createTabView(mTabHost.getContext(),
						res.getString(R.string.history_title)))
				.setContent(intentOrder);
		mTabHost.addTab(tabSpecOrder);

		Intent intentArticles = new Intent().setClass(this,
				frmHistoryOrderLines.class);
		intentArticles.putExtra("HostOrderNo",hostorderno);
		TabHost.TabSpec tabSpecArticles = mTabHost.newTabSpec(
				res.getString(R.string.history_products_title)).setIndicator(
				createTabView(mTabHost.getContext(),
						res.getString(R.string.history_products_title)))
				.setContent(intentArticles);
		mTabHost.addTab(tabSpecArticles);
		
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View v) {
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				// goingHome is cleared before finish(), which returns to the screen underneath
				// rather than opening the front page as frmHistory's back button does.
				Global.goingHome = false;
				frmHistoryOrder.this.finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Debug logging
		if (Global.debugLogging) {
			Log.d("Weblink", "Event: frmHistoryOrder.onStart()");
		}
		tracker.trackPageView("/MainMenu/WebShop/HistoryOrder");
	}

	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Debug logging
		if (Global.debugLogging) {
			Log.d("Weblink", "Event: frmHistoryOrder.onActivityResult (resultCode='" + Integer.toString(resultCode) + "')");
		}
		// Results of screens started from here, such as the sign-in screen with request code 0, go
		// to G.onActivityResult after the optional log line.
		G.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Empty here, whereas frmHistory.updateToolbar refreshes the cart amount.
	 */
	public void updateToolbar() {
	}
}
