/*
 * Lets the user email a job-management document. onCreate reads the task and documentation ids
 * from string extras, pre-fills the recipient from the saved SettingsEmail preference and wires
 * the send button. On send, checkform validates all three fields; only when every one passes does
 * submitForm build a JMEmail and send it, closing the screen on success and staying open with a
 * retry message on failure.
 */
package eu.solrivex.mobile.views.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.jobmanagement.JMEmail;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.TextFields;

/**
 * Email form
 */
public class frmEmail extends MasterActivity {
	/**
	 * Ids of the task and its document, both parsed in onCreate and copied into every email sent
	 * from this screen.
	 */
	private Integer jmTaskHeaderID;
	private Integer jmDocumentationID;
	
	private EditText txtEmail;
	private EditText txtSubject;
	private EditText txtContentEmail;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,false,MENU_INVISIBLE,getResources().getString(R.string.app_name));

		setContentView(R.layout.frmemail);

		// Both extras must be decimal integer strings; a missing or non-numeric value makes
		// parseInt throw and the screen fails to open.
		jmTaskHeaderID = Integer.parseInt(getIntent().getStringExtra("JMTaskHeaderID"));
		jmDocumentationID = Integer.parseInt(getIntent().getStringExtra("JMDocumentationID"));
		
		// Toolbar UI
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
		
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtSubject = (EditText) findViewById(R.id.txtSubject);
		txtContentEmail = (EditText) findViewById(R.id.txtContentEmail);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to an empty address when no preference is saved, so the field just starts
		// blank.
		String email = pref.getString("SettingsEmail", "");
		if(email != null)
			txtEmail.setText(email);
		
		Button btn = (Button) findViewById(R.id.btnSendEmail);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				if(checkform() == true) {
					submitForm();
				}
				else {
					Toast.makeText(getApplicationContext(), "Please review your email", Toast.LENGTH_LONG).show();
				}	
			}
		});
	}
	
	private void submitForm() {
		JMEmail mail = new JMEmail();
		mail.setTaskId(jmTaskHeaderID);
		mail.setDocumentationId(jmDocumentationID);
		mail.setToEmail(txtEmail.getText().toString());
		mail.setSubject(txtSubject.getText().toString());
		mail.setDescription(txtContentEmail.getText().toString());
		// send runs on the UI thread from the click handler, and its boolean result decides
		// whether the screen closes.
		if(mail.send(getApplicationContext())) {
			Toast.makeText(this, "Email submitted.", Toast.LENGTH_LONG).show();
			finish();
		} else {			
			Toast.makeText(this, "Problem occurs when submitting the email, please retry", Toast.LENGTH_LONG).show();
		}
	}
	
/******************** Formulier controle ********************/	
	private boolean checkform() {
		// Every check runs even after one fails, so all invalid fields show their error marker at
		// once instead of only the first.
		boolean form_ok = true;
		if(TextFields.isValidEmail(txtEmail.getText().toString(), false) == false) {
			txtEmail.setError("Email is not valid!");
			form_ok = false;									
		} 
		if(TextFields.isNotEmpty(txtSubject.getText().toString()) == false) {
			txtSubject.setError("The subject must be filled in!");
			form_ok = false;									
		} 
		if(TextFields.isNotEmpty(txtContentEmail.getText().toString()) == false) {
			txtContentEmail.setError("The description must be filled in!");
			form_ok = false;									
		}

		return form_ok;
	}
}
