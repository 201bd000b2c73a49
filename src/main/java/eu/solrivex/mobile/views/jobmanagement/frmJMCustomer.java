/*
 * Collects a customer's name, two address lines, zip code, city, phone and email, checks them and
 * stores them as a JMAdress through its own Save call. Zip code and city cannot be typed directly:
 * tapping either one opens a dialog whose text is looked up through DataRepository, and both
 * fields are filled from that lookup. The add button runs validateForm first, then
 * saveDeliveryAddress, and sets RESULT_OK and finishes only when Save returns a non-null address.
 * The back button finishes without setting a result.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.CityInformation;
import eu.solrivex.mobile.models.jobmanagement.JMAdress;
import eu.solrivex.mobile.repositories.DataRepository;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;

import java.util.LinkedList;

/**
 * Form for entering a new customer address; on a successful save the address is returned to the
 * caller as JSON under the key "eu.solrivex.mobile.jmadress".
 */
public class frmJMCustomer extends MasterActivity {

	/**
	 * The view fields are bound in onCreate after setContentView and stay null before that.
	 */
	private EditText txtName = null;
	private EditText txtAddress1 = null;
	private EditText txtAddress2 = null; 
	/**
	 * Zip code and city are TextViews because the user never types into them; only the OK handler
	 * in enterZipCode writes them.
	 */
	private TextView txtZipCode = null;
	private TextView txtCity = null;
	private EditText txtEmail = null;
	private EditText txtPhone = null;
	
	
	/**
	 * Kept so the anonymous listeners can build dialogs, toasts and the repository, since inside
	 * them `this` is the listener rather than the activity.
	 */
	Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE,  getResources().getString(R.string.customer));
		//Get the master layout and insert our content
		setContentView(R.layout.frmjmcustomer);
		
		mContext = this;

		super.setMenuType(MENU_INVISIBLE);
		Global.goingHome = false;
		
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			
			@Override
			public void onRightActionButtonClick(View view) {
				
			}
			
			// Back finishes without calling setResult, so the caller gets RESULT_CANCELED with no
			// data, which the list screen ignores.
			@Override
			public void onLeftActionButtonClick(View view) {
				Global.goingHome = false;
				finish();
			}
		});
		
		txtName = (EditText)findViewById(R.id.txtName);
		txtAddress1 = (EditText)findViewById(R.id.txtAddress1);
		txtAddress2 = (EditText)findViewById(R.id.txtAddress2); 
		txtZipCode = (TextView)findViewById(R.id.txtZipCode);
		txtCity = (TextView)findViewById(R.id.txtCity);
		txtPhone = (EditText)findViewById(R.id.txtPhone);
		txtEmail = (EditText)findViewById(R.id.txtEmail);	
		
		// Zip and city both open the same dialog, and both branches of its OK handler set the two
		// fields together.
		txtZipCode.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				enterZipCode();
			}			
		});
		
		txtCity.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				enterZipCode();
			}		
		});
		
		final Button btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// If Save returns null, the form stays open with the entered values intact.
				if (validateForm()) {
					JMAdress adress = saveDeliveryAddress();
					if (adress != null) {
						Intent intent=new Intent();
						Bundle pars = new Bundle();
						// This key is the one frmJMCustomerList checks in onActivityResult before
						// passing the address on.
						pars.putString("eu.solrivex.mobile.jmadress", JSON.getSerializeGson().toJson(adress));
						intent.putExtras(pars);
						setResult(RESULT_OK, intent);
						finish();
					}
				}				
			}
		});		
	}
	
	// Shows dialog to capture a zip code / cityname
	void enterZipCode() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle(R.string.address_postalcode);

		final EditText input = new EditText(mContext);
		alert.setView(input);
		// The dialog is prefilled with the current zip code, so reopening it edits the previous
		// entry.
		String zipCode = txtZipCode.getText().toString();
		input.setText(zipCode);
		
		alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				String zipText = input.getText().toString();
				// Get city name on zipcode
				DataRepository d = new DataRepository(mContext);
				// With exactly one match, the stored zip (trimmed) and that city's name replace
				// the input. With zero matches or with several, the typed text is kept as the zip,
				// the city is cleared and a toast is shown. For example, a zip code shared by two
				// cities leaves the city empty, so validateForm then rejects the form.
				LinkedList<CityInformation> cityList = d.FindCityByZipCode(zipText);
				if (cityList.size() == 1) {
					txtZipCode.setText(cityList.getFirst().ZipCode.trim());
					txtCity.setText(cityList.getFirst().Name);
				} else {
					txtZipCode.setText(input.getText().toString());
					txtCity.setText("");
					Toast toast = Toast.makeText(mContext, R.string.delivery_address_zip_not_found, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
		alert.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Report this page view to analytics
		tracker.trackPageView("/JobManagement/Task/Customer");
	}	
	
	private boolean validateForm() {
		if (txtName.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_name_blank, Toast.LENGTH_LONG).show();
			return false;
		}
		if (txtAddress1.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_address_blank, Toast.LENGTH_LONG).show();
			return false;
		}

		if (txtZipCode.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_zip_blank, Toast.LENGTH_LONG).show();
			return false;
		}
		if (txtCity.getText().toString().length() < 2) {
			Toast.makeText(this, R.string.delivery_address_city_blank, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	
	/**
	 * All seven fields are copied as typed, with no trimming. Saving is delegated to JMAdress.Save
	 * with the application context, and its return value, possibly null, goes straight back to the
	 * add button handler.
	 */
	private JMAdress saveDeliveryAddress() {
		JMAdress adress = new JMAdress();
		adress.Name = txtName.getText().toString();
		adress.Adress1 = txtAddress1.getText().toString();
		adress.Adress2 = txtAddress2.getText().toString();
		adress.Zip = txtZipCode.getText().toString();
		adress.City = txtCity.getText().toString();
		adress.Phone = txtPhone.getText().toString();
		adress.Email = txtEmail.getText().toString();
		
		return adress.Save(getApplicationContext());
	}
	
}
