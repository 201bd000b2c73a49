/*
 * Loads the account's Fastbox addresses on start, and again each time the search box is submitted,
 * grouped under standard, project and own headers. Tapping an address ends the screen with
 * RESULT_OK. Users allowed to change project accounts also get a "+" button that opens
 * frmDeliveryAddress for a result, and onActivityResult relays the address it creates in the same
 * form. The account number comes from the "fastbox.accountno" extra when present.
 */
package eu.solrivex.mobile.views.fastbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterFastboxAddressList;
import eu.solrivex.mobile.models.fastbox.FastboxAddress;
import eu.solrivex.mobile.models.fastbox.FastboxAddressList;
import eu.solrivex.mobile.repositories.FastboxRepository;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.views.webshop.frmDeliveryAddress;

import java.lang.reflect.Type;

/**
 * Lets the user search and pick a Fastbox delivery address for an account and returns it to the
 * caller as JSON under "eu.solrivex.mobile.fastboxaddress".
 */
public class frmFastboxDeliveryAddressList extends MasterActivity {
	
	static String TAG = "frmFastboxDeliveryAddressList";

	Context context;

	EditText txtSearch;
	
	/**
	 * Used as is unless the launching intent carries "fastbox.accountno"; that extra is read after
	 * the listeners are set and before the first load.
	 */
	String accountNo = "0102646";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.delivery_address));

		setContentView(R.layout.frm_fastbox_deliveryaddresslist);

		context = this;

		super.setMenuType(MENU_INVISIBLE);

		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

		// The toolbar listener, including the left-button handler, is installed only inside this
		// branch; users without the flag get the back button drawable but no click handling from
		// this screen.
		if (Global.getStaticAuth().User.AllowedToChangeProjAcc) {
			super.setTopRightActionButtonText("+");
			
			super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
				
				@Override
				public void onRightActionButtonClick(View view) {
				
					Intent nextActivity = new Intent(context, frmDeliveryAddress.class);
					// Request code 0; onActivityResult checks neither the request code nor the
					// result code, only the returned extra.
					startActivityForResult(nextActivity, 0);
				}
				
				@Override
				public void onLeftActionButtonClick(View view) {
					Global.goingHome = false;
					frmFastboxDeliveryAddressList.this.finish();
					
				}
			});
		}

		txtSearch = (EditText) findViewById(R.id.txtSearch);

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// IME search actions usually arrive with a null event, hence the null check before
				// reading the key code of a hardware Enter.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode()  == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					loadDeliveryAddressList(txtSearch.getText().toString());
					return true;
				}
				else {
					return false;
				}
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			if (extras.containsKey("fastbox.accountno")) {
				accountNo = extras.getString("fastbox.accountno");
			}
		}
		
		
		//Load Fastbox Address List
		loadDeliveryAddressList("");
	}
	
	void loadDeliveryAddressList(String searchText) {
		
		// Uses the same grouping as frmFastboxAddresses, but scoped by accountNo, and a pick
		// returns a result instead of starting a new screen. Each call replaces the adapter and
		// the click listener.
		FastboxRepository repo = new FastboxRepository(this);

		FastboxAddressList results = repo.searchFastboxAddresses(accountNo, searchText);

		final AdapterFastboxAddressList adapter = new AdapterFastboxAddressList(context);

		//Add Standard Addresses to Adapter
		if (results.StandardAddresses.size() > 0)
		{
			adapter.addHeader(context.getResources().getString(R.string.standard_addresses));
			adapter.addItems(results.StandardAddresses);
		}

		//Add Project Addresses to Adapter
		if (results.ProjectAddresses.size() > 0)
		{
			adapter.addHeader(context.getResources().getString(R.string.project_addresses));
			adapter.addItems(results.ProjectAddresses);
		}

		//Add Own Addresses to Adapter
		if (results.OwnAddresses.size() > 0)
		{
			adapter.addHeader(context.getResources().getString(R.string.own_addresses));
			adapter.addItems(results.OwnAddresses);
		}

		ListView lv = (ListView) findViewById(R.id.lvAddresses);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// Header rows fail the instanceof check and are ignored.
				if (adapter.getItem(position) instanceof FastboxAddress)
	 			{

	 				FastboxAddress sa = (FastboxAddress) adapter.getItem(position);
	 				
	 				
	 				String data = JSON.getSerializeGson().toJson(sa); 
	 				
	 				Intent resultIntent = new Intent();
	 				
	 				Bundle bundle = new Bundle();
	 				bundle.putString("eu.solrivex.mobile.fastboxaddress", data);
	 				resultIntent.putExtras(bundle);

	 				setResult(RESULT_OK, resultIntent);

					finish();
	 			}
			}
		});
		
	}

	/**
	 * A new address created in frmDeliveryAddress comes back under "eu.solrivex.mobile.address". It
	 * is parsed as a FastboxAddress and passed on under this screen's result key. A missing extra,
	 * an empty string or a null parse leaves the screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			if (data.hasExtra("eu.solrivex.mobile.address")) {
				if (!data.getStringExtra("eu.solrivex.mobile.address").equals("")) {

					// Parsed with getGson but re-serialized with getSerializeGson, the serializer
					// used for list picks, so the caller receives one format either way.
					Type type = new TypeToken<FastboxAddress>(){}.getType();
					FastboxAddress result = JSON.getGson().fromJson(data.getStringExtra("eu.solrivex.mobile.address"), type);
					
					if (result != null) {
						
						Intent resultData = new Intent();
	                	
	                	Bundle b = new Bundle();
	                	
	                	String dataToSend = JSON.getSerializeGson().toJson(result); 
	                	
	                	b.putString("eu.solrivex.mobile.fastboxaddress", dataToSend);
	                	
	                	resultData.putExtras(b);
	                
	        			setResult(RESULT_OK, resultData);
	        			
						finish();
					}
				}
			}
		}
	}
}
