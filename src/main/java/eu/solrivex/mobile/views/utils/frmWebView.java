/*
 * Opens the page named by the "URL" extra in an embedded WebView with JavaScript enabled, plus a
 * back button that closes the screen. When the ALLOW_REDIRECT_EXTRA boolean is true, a
 * WebViewClient keeps followed links and redirects inside this view; otherwise the WebView's
 * default handling applies.
 */
package eu.solrivex.mobile.views.utils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.utils.Global;

/**
 * WebView visualizer
 */
public class frmWebView extends MasterActivity {
	WebView webView;
	/**
	 * Key of the boolean extra that turns on in-view navigation; an absent key reads as false.
	 */
	public static final String ALLOW_REDIRECT_EXTRA = "ALLOW_REDIRECT_EXTRA";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,false,MENU_INVISIBLE,getResources().getString(R.string.app_name));

		setContentView(R.layout.frmwebview);
		
		webView = (WebView)findViewById(R.id.webview);
		
		NeedAuthentication = false;
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			@Override
			public void onRightActionButtonClick(View v) {
				
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				Global.goingHome = false;						
				finish();
			}			
		});
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.getBoolean(ALLOW_REDIRECT_EXTRA)) {
	    	webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
		}
		
		// hasExtra being true means the extras bundle exists, so extras is not null below; without
		// the extra no page is loaded.
		if (getIntent().hasExtra("URL")){
		  // in launching intent specify url in STRING extra called "URL"
		  String url = extras.getString("URL");
		  webView.loadUrl(url);
		}
	}
}
