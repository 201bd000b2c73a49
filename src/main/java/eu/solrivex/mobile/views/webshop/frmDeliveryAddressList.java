/*
 * Picks a delivery address from a grid and returns it to the caller as JSON under
 * "eu.solrivex.mobile.address" with RESULT_OK. Outside FASTBOX mode, the list loads at creation
 * from the account, project and distribution code in Document. In FASTBOX mode the grid starts
 * empty, and each search reloads the account's "D" addresses and then filters them by the query.
 * "+" opens frmDeliveryAddress, and an address it returns is passed straight on, which closes this
 * screen as well.
 */
package eu.solrivex.mobile.views.webshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import eu.solrivex.mobile.controllers.AdapterDeliveryAddressList;
import eu.solrivex.mobile.models.webshop.Address;
import eu.solrivex.mobile.models.webshop.AddressList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;

import java.lang.reflect.Type;
import java.util.Iterator;

public class frmDeliveryAddressList extends MasterActivity {

	/**
	 * The current address list. Each load or search replaces it, and loadListOfDeliveryAddresses
	 * is then called to rebuild the grid's adapter from it.
	 */
	private AddressList AL = null;
	private GridView GV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE,
				getResources().getString(R.string.delivery_address));
		setContentView(R.layout.frmdeliveryaddresslist);

		//Set other Global variables
		Global.goingHome = false;
		
		// Top bar drawables and actions
		super.setMenuType(MENU_INVISIBLE);
		super.setTopLeftActionButtonDrawable(true,
				R.drawable.iphone_button_back_selector, getResources()
						.getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			@Override
			public void onRightActionButtonClick(View v) {

				Intent myIntent = new Intent(
						frmDeliveryAddressList.this.getApplicationContext(), 
						frmDeliveryAddress.class);
				
				// onActivityResult does not check request code 0; it acts on any result that
				// carries an address extra.
				startActivityForResult(myIntent, 0); //wait for return value
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				//exit form

				Global.goingHome = false;
				frmDeliveryAddressList.this.finish();

			}
		});
		
		GV = (GridView)findViewById(R.id.GV);	
		EditText txtSearch = (EditText)findViewById(R.id.txtSearch);
		// In FASTBOX mode nothing is loaded here, so AL stays null and the grid has no adapter
		// until the first search.
		if(Constants.actionType == Constants.ActionType.FASTBOX) {
			txtSearch.setVisibility(View.VISIBLE);		
			// Set top right action button
			super.setTopRightActionButtonText("+");
			super.setTopRightActionButtonVisible(true);
		}
		else {
			//Load delivery addresses
			loadDeliveryAddressList();			
			loadListOfDeliveryAddresses();
			txtSearch.setVisibility(View.GONE);		
		}
		
		
		//search button listener
		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action runs a search. Other actions return false, so
				// default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {					
					EditText txtSearch = (EditText)findViewById(R.id.txtSearch);
					String query = txtSearch.getText().toString();
					searchDeliveryAddressList(query);
					// The search replaces AL first, so the adapter built next shows the filtered
					// list.
					loadListOfDeliveryAddresses();
					handled = true;
				}
				return handled;
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		tracker.trackPageView("/WebShop/Order/DeliveryAddressList");
	}
	
	private void loadListOfDeliveryAddresses() {

		// Each call sets a fresh adapter and click listener, replacing the previous ones.
		AdapterDeliveryAddressList myAdapter = new AdapterDeliveryAddressList(getApplicationContext(), AL);
		
		GV.setAdapter(myAdapter);

		GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long  id) {
				//a click on list 
				
				Address a = (Address)(v.getTag());
				Intent resultIntent = new Intent();
				Bundle extras = new Bundle();
				extras.putString("eu.solrivex.mobile.address", JSON.getSerializeGson().toJson(a));
			
				resultIntent.putExtras(extras);
				setResult(RESULT_OK, resultIntent);
				finish();
				
				}
			});	
	}
	
	private void loadDeliveryAddressList() {
		
		//Get settings
		Document document = Document.getInstance(getApplicationContext());
		String accountNo	= document.Account_No;
		String projectNoo 	= document.Customer_ProjectNo;
		String distCode		= document.DistCode;
		
		AL = new AddressList(getApplicationContext());
		
        // After loading, "+" is offered only for distribution codes "C" and "D"; any other code
        // hides it.
        AL.loadDeliveryAddressList(accountNo, projectNoo, distCode);
        
        
        //Show add button here
        if(distCode.equals("C") || 
        		distCode.equals("D")) {
	        // Set top right action button
			super.setTopRightActionButtonText("+");
			super.setTopRightActionButtonVisible(true);
        }
        else {
        	super.setTopRightActionButtonVisible(false);        	
        }

	}
	
	private void searchDeliveryAddressList(String query) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
        
		//Get settings
		Document document = Document.getInstance(getApplicationContext());
		String accountNo	= document.Account_No;
		String distCode		= "D";
		
		AL = new AddressList(getApplicationContext());		
        // Search always asks for code "D" with an empty project, whatever DistCode the settings
        // hold.
        AL.loadDeliveryAddressList(accountNo, "", distCode);
        
        //remove items we are not interested
        if(!TextUtils.isEmpty(query)) {
        	
        	// An empty query keeps every loaded address. Otherwise, lowering the query once and
        	// each field per address gives a case-insensitive substring match, so "main" keeps an
        	// address whose second line is "12 Main St".
        	query = query.toLowerCase();
        	// Removal goes through the iterator's remove, which deletes the current element during
        	// the walk.
        	Iterator<Address> adrIt = AL.Items.iterator();
        	while (adrIt.hasNext()) {
        		Address adr = adrIt.next();        		
				// An address is kept if any text field, the zip too, contains the lower-cased
				// query.
				if( !adr.Name.toLowerCase().contains(query)
						&& !adr.AddressLine1.toLowerCase().contains(query)
						&& !adr.AddressLine2.toLowerCase().contains(query)
						&& !adr.Zip.toLowerCase().contains(query)
						&& !adr.City.toLowerCase().contains(query))
					adrIt.remove();
			}
        }        
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//on new delivery address, return it to caller
		if(data != null && data.hasExtra("eu.solrivex.mobile.address")) {
			String json = data.getStringExtra("eu.solrivex.mobile.address");
			// An empty string is ignored, and this screen stays open.
			if(!json.equals("")) {
			
				Type type = new TypeToken<Address>() {}.getType();
				// The returned address is parsed and serialized again before it is passed on, so
				// the caller gets the same key and format as from a grid tap.
				Address address = JSON.getGson().fromJson(data.getStringExtra("eu.solrivex.mobile.address"), type);
				
				//return back
				if(address!=null) {
					Intent resultIntent = new Intent();
					Bundle extras = new Bundle();
					extras.putString("eu.solrivex.mobile.address", JSON.getSerializeGson().toJson(address));
					resultIntent.putExtras(extras);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}			
		}
	}
    
    
}
