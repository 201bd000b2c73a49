/*
 * Form that creates a delivery address and returns it to the caller as JSON under
 * "eu.solrivex.mobile.address" with RESULT_OK. Zip and city are not typed directly: tapping either
 * opens a dialog that looks the zip up in DataRepository, and in FASTBOX mode a map screen can
 * fill them too. The add button validates the fields, saves through Address.Save and finishes only
 * when the saved ID is above zero. The map screen may instead return a finished address string,
 * which is passed on unchanged as this screen's result.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.CityInformation;
import eu.solrivex.mobile.models.webshop.Address;
import eu.solrivex.mobile.repositories.DataRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.views.fastbox.frmLocationOnMap;

import java.util.LinkedList;

public class frmDeliveryAddress extends MasterActivity {

	private EditText txtName = null;
	private EditText txtAddress1 = null;
	private EditText txtAddress2 = null;
	/**
	 * Zip and city are TextViews filled through enterZipCode or the map result rather than typed,
	 * so both are set together.
	 */
	private TextView txtZipCode = null;
	private TextView txtCity = null;
	ImageButton btnGPS = null;
	
	Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE,
				getResources().getString(R.string.delivery_address));
		setContentView(R.layout.frmdeliveryaddress);

		mContext = this;
		
		//Set other Global variables
		Global.goingHome = false;
		
		// Top bar drawables and actions
		super.setTopLeftActionButtonDrawable(true,
				R.drawable.iphone_button_back_selector, getResources()
						.getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View v) {

			}

			@Override
			public void onLeftActionButtonClick(View v) {
				Global.goingHome = false;
				frmDeliveryAddress.this.finish();
			}
		});

		// Initialize views
		txtName 	= (EditText) findViewById(R.id.txtName);
		txtAddress1 	= (EditText) findViewById(R.id.txtAddress1);
		txtAddress2 	= (EditText) findViewById(R.id.txtAddress2);
		txtZipCode = (TextView) findViewById(R.id.txtZipCode);
		txtCity = (TextView) findViewById(R.id.txtCity);

		txtZipCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterZipCode();
			}
		});
		txtCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterZipCode();
			}
		});
		
		// set add button listener
		Button btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saving happens only after every field check passes. The first failing check
				// shows its own toast.
				if (validateForm()) { // if input validation is ok
										
					Address address = saveDeliveryAddress();						
					// An ID above zero is taken as a successful save. Otherwise the form stays
					// open with an error toast so the user can retry.
					if(address.ID>0) { //if address is added/updated
						final Intent resultIntent = new Intent();
						final Bundle extras = new Bundle();
						// Written with the serializing Gson; the address list screen reads it back
						// with JSON.getGson.
						extras.putString("eu.solrivex.mobile.address", JSON.getSerializeGson().toJson(address));
						resultIntent.putExtras(extras);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
					else {
						Toast.makeText(getApplicationContext(), R.string.delivery_address_error, Toast.LENGTH_LONG).show();
					}						
				}
			}
		});
		
		//set GPS button listener
	    btnGPS = (ImageButton)findViewById(R.id.btnGPS);
        // The map picker exists only in FASTBOX mode. GONE also removes the button's space from
        // the layout.
        if(Constants.actionType != eu.solrivex.mobile.utils.Constants.ActionType.FASTBOX) {
        	btnGPS.setVisibility(View.GONE);
        }
        else {
	        btnGPS.setOnClickListener(new View.OnClickListener() {      
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(frmDeliveryAddress.this.mContext, frmLocationOnMap.class);
	                startActivityForResult(intent, GPS_LOCATION_SELECT); //select GPS location
	            }
	        });
        }
		
	}

	void enterZipCode()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.address_postalcode);
        // Set an EditText view to get user input 
        final EditText input = new EditText(mContext);
        builder.setView(input);
        // The dialog starts with the current zip so the user can edit it rather than retype it.
        input.setText(txtZipCode.getText().toString());
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	
        	String zipcode = input.getText().toString();
        	DataRepository data = new DataRepository(mContext);
        	LinkedList<CityInformation> list = data.FindCityByZipCode(zipcode);
        	// Exactly one match fills both views from that record, trimmed. Zero or several
        	// matches keep the typed zip and clear the city. For example, a zip shared by two
        	// cities leaves the city empty, which then fails validateForm's city check until
        	// resolved.
        	if(list.size()==1) {       	
        		txtZipCode.setText(list.getFirst().ZipCode.trim());
            	txtCity.setText(list.getFirst().Name.trim());
        	}
        	else {//set but warning
        		txtZipCode.setText(input.getText().toString());
            	txtCity.setText("");
            	Toast.makeText(mContext, R.string.delivery_address_zip_not_found,Toast.LENGTH_LONG).show();
            }
        	
        	
        }
          });
        
        builder.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		tracker.trackPageView("/WebShop/Order/DeliveryAddress");
	}

	/**
	 * Checks run in the order name, second address line, zip, city, and each needs at least two
	 * characters. The first address line is never checked, so it may be empty. A one-letter name
	 * like "A" stops at the first check.
	 */
	private boolean validateForm() {
		// validate form input so that all required fields are properly entered
		if (txtName.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_name_blank,
					Toast.LENGTH_LONG).show();
			return false;
		}

		if (txtAddress2.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_address2_blank,
					Toast.LENGTH_LONG).show();
			return false;
		}

		if (txtZipCode.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_zip_blank,
					Toast.LENGTH_LONG).show();
			return false;
		}

		if (txtCity.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_city_blank,
					Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Copies the view texts as typed, without trimming, and returns whatever Address.Save gives
	 * back. The caller judges success by that object's ID.
	 */
	private Address saveDeliveryAddress() {
		//Saves delivery address

		Address address = new Address();
		address.Name = txtName.getText().toString();		
		address.AddressLine1 = txtAddress1.getText().toString();
		address.AddressLine2 = txtAddress2.getText().toString();
		address.Zip = txtZipCode.getText().toString();
		address.City = txtCity.getText().toString();
		
		return address.Save(getApplicationContext());
	}

    /**
     * Request code that marks results coming from frmLocationOnMap.
     */
    static final int GPS_LOCATION_SELECT = 123;
    static final String TAG = frmDeliveryAddress.class.getSimpleName();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == GPS_LOCATION_SELECT) {
	        if(resultCode == RESULT_OK && data != null) {
	            // The map screen saves the address picked there itself; it becomes this screen's result.
	            if(data.hasExtra("eu.solrivex.mobile.fastboxaddress")) {
	                setResult(RESULT_OK, new Intent().putExtra("eu.solrivex.mobile.address", data.getStringExtra("eu.solrivex.mobile.fastboxaddress")));
	                // finish only schedules closing, so the check below still runs on the same
	                // result.
	                finish();
	            }
	            // A geocoded android.location.Address only prefills the fields; the user still
	            // presses add to save.
	            if(data.hasExtra("eu.solrivex.mobile.gps.address")) {
	                try {
	                    android.location.Address address = data.getExtras().getParcelable("eu.solrivex.mobile.gps.address");
	                    txtAddress2.setText(address.getAddressLine(0));
	                    // The postal code loses all whitespace and is upper-cased, so "1234 ab"
	                    // becomes "1234AB". A missing value or extra throws and is logged, and
	                    // fields set before the failure keep their new text.
	                    txtZipCode.setText(address.getPostalCode().replaceAll("\\s", "").toUpperCase());
	                    txtCity.setText(address.getLocality());
	                } catch(Exception e){
	                    Log.e(TAG, e.getMessage());
	                }
	            }
	        }
	    }
	}

}
