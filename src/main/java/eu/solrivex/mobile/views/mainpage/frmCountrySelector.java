/*
 * Lets the user pick a country from the R.array.companies labels, preselecting one from the device
 * locale's country code. On OK, the entry at the same position in R.array.companies_values is
 * saved under "country" in the default shared preferences, and "UpdateNeeded" is set to "1" so the
 * front page reloads its catalog. The chosen code is also returned to the caller as the
 * "CountryCode" extra, along with "command" = "country_selected".
 */
package eu.solrivex.mobile.views.mainpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.widgets.DropDownItem;
import eu.solrivex.mobile.widgets.DropDownList;

public class frmCountrySelector extends MasterActivity {
	SharedPreferences preferences; 
	
	@Override
	public void onCreate(Bundle savedInstanceState )
	{
		
		super.onCreate(savedInstanceState,false,MENU_INVISIBLE,getResources().getString(R.string.app_name));
		
		setContentView(R.layout.frmcountryselector);
		// The screen runs without sign-on, so the inherited NeedAuthentication flag is cleared.
		NeedAuthentication=false;
		DropDownList ddlCountry= (DropDownList) findViewById(R.id.ddlCountry);
		
		// These are display labels only; a position here indexes companies_values on OK, so both
		// arrays must have the same order and length.
		String[] List = getResources().getStringArray(R.array.companies);
		for (String  item : List) {
			ddlCountry.Items.add(new DropDownItem(item,item));
		}
		
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			
			@Override
			public void onRightActionButtonClick(View button_id) {
			}
			
			@Override
			public void onLeftActionButtonClick(View button_id) {
				Global.goingHome=false;
				finish();
								
			}
		});
		
		
		
		// Maps the locale country to a list position, e.g. "SE" selects 1 and "NO", "NN" and "NB"
		// all select 2; any other code leaves the drop-down's default selection.
		String localeCountry=getApplicationContext().getResources().getConfiguration().locale.getCountry().toString();

		if (localeCountry.equals("DK")) {ddlCountry.setSelection(0);ddlCountry.setSelection(0);} else
		if (localeCountry.equals("SE")) {ddlCountry.setSelection(1);} else
		if (localeCountry.equals("NO")) {ddlCountry.setSelection(2);} else
		if (localeCountry.equals("NN")) {ddlCountry.setSelection(2);} else
		if (localeCountry.equals("NB")) {ddlCountry.setSelection(2);} else
		if (localeCountry.equals("DE")) {ddlCountry.setSelection(3);} else
		if (localeCountry.equals("NL")) {ddlCountry.setSelection(4);} else
		if (localeCountry.equals("US")) {ddlCountry.setSelection(0);}
		
		Button Continue = (Button) findViewById(R.id.btnOK);
		Continue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				 
				String[] data = getResources().getStringArray(R.array.companies_values);
				SharedPreferences.Editor editor = preferences.edit();
				
				DropDownList ddlCountry= (DropDownList) findViewById(R.id.ddlCountry);
				
				
				// The selected position picks the stored value, e.g. position 1 stores
				// companies_values[1] rather than the label.
				editor.putString("country", data[ddlCountry.getSelectedItemPosition()]);
				// commit writes synchronously, so the value is saved before the screen finishes.
				editor.commit();
				
				// frmFrontpage.onStart reads this flag, rebuilds its catalog once, and resets it
				// to "0".
				Settings.setSetting(getApplicationContext(), "UpdateNeeded", "1");
				
				Intent data2 = new Intent();
				data2.putExtra("command", "country_selected");
				data2.putExtra("CountryCode", data[ddlCountry.getSelectedItemPosition()]);
				// Passes the chosen code back through onActivityResult of the activity that
				// started this one.
				frmCountrySelector.this.setResult(RESULT_OK,data2);

				Global.goingHome=false;
				finish();
			}
		});
	}

	@Override
    public void onStart()
    {
        super.onStart();
    }
	
}
