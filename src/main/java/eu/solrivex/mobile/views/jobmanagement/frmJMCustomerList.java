/*
 * Shows stored customer addresses in a grid and hands the chosen one back to the caller.
 * loadListOfDeliveryAddresses builds a JMAdressList for a search string, wraps it in
 * AdapterJMCustomerList and attaches the click handler. onCreate calls it once with an empty
 * string, and the search field's search or Enter action calls it again. The "+" button starts
 * frmJMCustomer for a result. onActivityResult passes a new address up to the caller in the same
 * format as a grid selection.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterJMCustomerList;
import eu.solrivex.mobile.models.jobmanagement.JMAdress;
import eu.solrivex.mobile.models.jobmanagement.JMAdressList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;

import java.lang.reflect.Type;

/**
 * Lists stored customer addresses with search. The selected address, or one newly created in
 * frmJMCustomer, is returned to the caller as JSON under "eu.solrivex.mobile.jmadress".
 */
public class frmJMCustomerList extends MasterActivity {

	/**
	 * This grid gets a new adapter and a new click listener on each load.
	 */
	private GridView GV;
	EditText txtSearch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE,  getResources().getString(R.string.customer));
		//Get the master layout and insert our content
		setContentView(R.layout.frmdeliveryaddresslist);

		Global.goingHome = false;
		
		super.setMenuType(MENU_INVISIBLE);

		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setTopRightActionButtonText("+");
		super.setTopRightActionButtonVisible(true);
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			
			@Override
			public void onRightActionButtonClick(View view) {
				Intent intent = new Intent(getApplicationContext(), frmJMCustomer.class);
				// Request code 0 is the only request this screen starts, so onActivityResult does
				// not check it.
				startActivityForResult(intent, 0);				
			}
			
			@Override
			public void onLeftActionButtonClick(View view) {
				Global.goingHome = false;
				finish();
			}
		});
		
		GV = (GridView)findViewById(R.id.GV);
		
        // The first load runs before txtSearch is bound, so it cannot read the field and passes an
        // empty string instead.
        loadListOfDeliveryAddresses("");
        
        txtSearch = (EditText)findViewById(R.id.txtSearch);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// The field accepts either the keyboard's search action or an Enter key event. The
            	// event can be null for editor actions, hence the null check. Returning true
            	// consumes the action so no default handling follows.
            	if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
            		// Hide the keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before reloading so the new results are not covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            		loadListOfDeliveryAddresses(txtSearch.getText().toString());
            		return true;
            	}
            	return false;
            }
        });	
        
	}

	@Override
	public void onStart() {
		super.onStart();
		// Report this page view to analytics
		tracker.trackPageView("/JobManagement/Task/CustomerList");
	}

    /**
     * Every call creates a new list and adapter and replaces the previous adapter and click
     * listener.
     */
    private void loadListOfDeliveryAddresses(String searchText) {
        
        JMAdressList addresses = new JMAdressList(getApplicationContext());
        addresses.LoadList(searchText);
        AdapterJMCustomerList adapter = new AdapterJMCustomerList(getApplicationContext(), addresses);
        GV.setAdapter(adapter);

        GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The address comes from the clicked row's tag rather than from the position or id
                // arguments.
                JMAdress address = (JMAdress) v.getTag();
                
            	Intent intent=new Intent();
    			Bundle pars = new Bundle();
    			// Serialized with getSerializeGson, the same serializer frmJMCustomer and
    			// onActivityResult use, so the caller reads one format whatever the source.
    			pars.putString("eu.solrivex.mobile.jmadress", JSON.getSerializeGson().toJson(address));
    			intent.putExtras(pars);
    			setResult(RESULT_OK, intent);
            	finish();
            }
        });
    }	    
		
	// Passes a newly created customer address back to the caller
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data); 

		// resultCode is not checked; only a present, non-empty extra counts. Backing out of
		// frmJMCustomer sends no data, so this screen stays open with its list.
		if (data != null && data.hasExtra("eu.solrivex.mobile.jmadress")) {
			if (!data.getStringExtra("eu.solrivex.mobile.jmadress").equals("")) {
				// The new address is read with getGson and written again with getSerializeGson
				// before being returned, matching the path used for a grid selection.
				Type addressType = new TypeToken<JMAdress>(){}.getType();
				JMAdress address = JSON.getGson().fromJson(data.getStringExtra("eu.solrivex.mobile.jmadress"), addressType);
				
				// The result is forwarded and the screen closed only when parsing produced an
				// object.
				if (address != null) {
					Intent intent=new Intent();
					Bundle pars = new Bundle();
					pars.putString("eu.solrivex.mobile.jmadress", JSON.getSerializeGson().toJson(address));
					intent.putExtras(pars);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}   	
		
}
