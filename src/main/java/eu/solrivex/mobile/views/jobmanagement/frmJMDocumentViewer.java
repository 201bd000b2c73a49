/*
 * Shows a document in a WebView with JavaScript enabled by loading a fixed link through the Google
 * Docs viewer. A progress dialog covers the load, and an alert reports load errors. Before
 * loading, it reads the task header and documentation IDs from the intent, loads the matching
 * JMImage and saves it.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.jobmanagement.JMImage;
import eu.solrivex.mobile.utils.Global;

public class frmJMDocumentViewer extends MasterActivity {

	private String TAG = frmJMDocumentViewer.class.getSimpleName();

	/**
	 * Shown before the page load starts and dismissed from onPageFinished.
	 */
	ProgressDialog progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE,  getResources().getString(R.string.frmmain_header_text));
		setContentView(R.layout.frm_jm_document_viewer);

		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, R.string.back);
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View view) {

			}

			@Override
			public void onLeftActionButtonClick(View view) {
				Global.goingHome = false;
				finish();
			}
		});


        WebView myWebView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
              
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
         
        // One dialog instance is created up front and reused, and each error overwrites its title,
        // message and button before showing it again.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();        
   
        // The isShowing check in onPageFinished dismisses this only once, so later page finishes
        // from followed links do nothing.
        progressBar = ProgressDialog.show(this, "DocumentViewer", "Loading...");
             
        myWebView.setWebViewClient(new WebViewClient() {
   
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
            	Log.i(TAG, "Processing url");	            	
            	view.loadUrl(url);
                return true;
            }
   
            @Override
            public void onPageFinished(WebView view, String url) {
               Log.i(TAG, "Finished loading url : " + url);             
               if(progressBar.isShowing()){
                   progressBar.dismiss();
               }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               Log.e(TAG, "Error : " + description);
               alertDialog.setTitle("Error");
               alertDialog.setMessage(description);
               // The OK handler does nothing itself, and pressing the button just dismisses the
               // dialog.
               alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {                                             
                     return;
                  }
               });
               alertDialog.show();                 
            }      
        });
        // number of our job / task header
        int _JMTaskHeaderID = Integer.parseInt(getIntent().getStringExtra("JMTaskHeaderID"));
        int _JMDocumentationID = Integer.parseInt(getIntent().getStringExtra("JMDocumentationID"));        
        // load image
		JMImage image = new JMImage();
		// The image is loaded for this task and documentation pair and saved straight away, using
		// the activity as context.
		image.Load(this, _JMTaskHeaderID, _JMDocumentationID);
		image.Save(this);

        // The URL is loaded last, after the WebViewClient is set, so the progress and error
        // callbacks above apply to it.
        myWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + "http://downloads.vendor.example/gateway/downloads/0/Android/cabelcutnl.docx");         
	  	
	}
}
