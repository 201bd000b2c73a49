/*
 * Shows a static help screen: once the layout is set, two labels receive fixed support contact
 * text. Nothing is loaded or saved.
 */
package eu.solrivex.mobile.views.mysolar;

import android.os.Bundle;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.BaseActivity;

public class frmHelp extends BaseActivity {
	
	private TextView lblSupportEmail,lblSupportPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.frmhelp);
		

		// These lookups only find the views after setContentView has inflated the layout.
		lblSupportEmail = (TextView)findViewById(R.id.lblSupportEmail);
		 lblSupportPhone = (TextView)findViewById(R.id.lblSupportPhone);
		

		 lblSupportEmail.setText("support@company.example");
		 lblSupportPhone.setText("+00 00 00 00 00");
		
	}

    public void onStart() {
        super.onStart();

    }

	
}
