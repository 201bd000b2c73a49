/*
 * Lists history documents in a ListView as the first tab of frmHistory. onCreate starts an
 * AsyncTask that fills a DocumentHeaderList and rewrites each item's creation date off the UI
 * thread, then sets the adapter on the UI thread. The parent's progress dialog is shown while the
 * task runs and dismissed afterwards. Tapping a row starts frmHistoryOrder through the parent with
 * that row's Host_OrderNo. getParent() is cast to MasterTabActivity throughout and to frmHistory
 * for row taps and cart updates, so the activity expects to run as a tab of frmHistory.
 */
package eu.solrivex.mobile.views.historyfavourites;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnKeyboardVisibillityChanged;
import eu.solrivex.mobile.actions.OnProductAddedToCartListener;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.controllers.AdapterDocumentListImage;
import eu.solrivex.mobile.models.utils.DocumentHeaderList;
import eu.solrivex.mobile.views.mainpage.frmSignOn;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class frmHistoryDocumentList extends MasterActivity {
	
	/**
	 * Written on the background thread in doInBackground and read afterwards on the UI thread by
	 * the adapter and the row click listener.
	 */
	private DocumentHeaderList D = null;
	
	/**
	 * This activity's own dialog, kept apart from the parent's Progress; onStart and onResume
	 * dismiss it and set it to null, so it is dismissed only once.
	 */
	private AlertDialog Progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, "");

		setContentView(R.layout.frmhistorydocumentlist);
		super.setSelectedMenuButton(1);
		
		this.Progress = G.showProgress(frmHistoryDocumentList.this,getApplicationContext());
		final ListView LV = (ListView) this.findViewById(R.id.LV);
		  
	    new AsyncTask<String, Void, Object>() {
	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		// The parent's dialog covers the load, and it is shown only if the parent already
	    		// holds one.
	    		if(((MasterTabActivity)getParent()).Progress!=null){
	    			((MasterTabActivity)getParent()).Progress.show();
	    		}
	    	}
	    	@Override
	    	protected void onPostExecute(Object result) {
		    	if(((MasterTabActivity)getParent()).Progress!=null){
	    			((MasterTabActivity)getParent()).Progress.dismiss();
	    		}

		    	((MasterTabActivity) frmHistoryDocumentList.this.getParent()).setMenuType(MENU_WEBSHOP);
		    	((MasterTabActivity) frmHistoryDocumentList.this.getParent()).setSelectedMenuButton(1);

		    	// A loaded list comes back as the result; the adapter is set here, on the UI thread.
		    	if (result != null)
		    		((ListView) frmHistoryDocumentList.this.findViewById(R.id.LV)).setAdapter(new AdapterDocumentListImage(getBaseContext(), D));
	    		return;
	    	}
	    	@Override
	    	protected Object doInBackground(final String... params) {
	    		// The list is loaded and its dates converted on the background thread.
							  D = new DocumentHeaderList(frmHistoryDocumentList.this.getApplicationContext());
							  // The list is loaded with argument 3; the dates are converted and
							  // the list returned for the adapter only when the result is greater than 0.
							  if (D.loadList(3)>0){
								  
								  
								  
								  DateFormat df = new SimpleDateFormat("EEE, MMM dd yyyy",Locale.getDefault());
								  
								  // Each CreatedDate is rewritten in place, from text carrying a
								  // millisecond count in parentheses to the df pattern in the
								  // device's default locale.
								  for(int i=0;i<D.Items.size();i++)
								  {
									  // Take the millisecond value between the parentheses
									  String dateString = D.Items.get(i).CreatedDate.split("[\\(\\)]")[1];
									  // For "x(86400000)y" the split gives ["x", "86400000", "y"],
									  // so index 1 holds the count. Text without parentheses makes
									  // index 1 throw ArrayIndexOutOfBoundsException, and a
									  // non-numeric count makes parseLong throw
									  // NumberFormatException.
									  long milliseconds = Long.parseLong(dateString);
									  Date date = new Date(milliseconds);
									  D.Items.get(i).CreatedDate=df.format(date);
								  }

								  // Returning D instead of null tells onPostExecute to set the
								  // adapter; a count of 0 or less returns null and the list stays
								  // empty.
								  return D;
	    				  	  }
	    		return null;
	    	}
	    }.execute(null, null, null);
	    
	    LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		Progress = G.showProgress(frmHistoryDocumentList.this,getApplicationContext());

	            // The parent frmHistory starts the detail screen, so its result goes to
	            // frmHistory.onActivityResult. The row position indexes D.Items directly, and the
	            // adapter is built from D.
	            Intent intent = new Intent(((frmHistory)frmHistoryDocumentList.this.getParent()).getBaseContext(), frmHistoryOrder.class);
	    		intent.putExtra("HostOrderNo", D.Items.get(position).Host_OrderNo);
	        	((frmHistory)frmHistoryDocumentList.this.getParent()).startActivityForResult(intent, 0);
	    	}
	    });

	    // After a product is added to the cart, the parent's updateToolbar refreshes the cart
	    // amount; the null check skips this when the activity has no parent.
	    G.setOnProductAddedToCartListener(
			new OnProductAddedToCartListener(){
				@Override
				public void OnProductAdded() {
					if(frmHistoryDocumentList.this.getParent()!=null)
					((frmHistory)frmHistoryDocumentList.this.getParent()).updateToolbar();
				}
			}
	    );
	    
	    // The list is redrawn whenever the soft keyboard appears or hides.
	    this.setOnKeyboardVisibillityChanged(new OnKeyboardVisibillityChanged(){

			@Override
			public void OnKeyboardVisible(View v) {
				LV.refreshDrawableState();
				LV.invalidate();
			}

			@Override
			public void OnKeyboardHidden() {
				LV.refreshDrawableState();
				LV.invalidate();
			}
	    	
	    });
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Sign-in is checked on every start, and the method does not return after opening
		// frmSignOn, so the dismissal and page tracking below still run.
		if (!G.Authenticated(this.getApplicationContext())) { 
			Intent i = new Intent(this, frmSignOn.class); 
			startActivityForResult(i, 0); 
		}
		
		if(Progress != null)
		{
			Progress.dismiss();
			Progress = null;
		}
		
		tracker.trackPageView("/MainMenu/WebShop/DocumentList");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	    super.setSelectedMenuButton(1);
		if(Progress != null)
		{
			Progress.dismiss();
			Progress = null;
		}
		
		// The parent's dialog, shown in onPreExecute, is dismissed on each resume as well as in
		// onPostExecute, whichever comes first.
		if(((MasterTabActivity)getParent()).Progress!=null){
			((MasterTabActivity)getParent()).Progress.dismiss();
		}
	}
	
}
