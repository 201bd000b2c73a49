/*
 * Sends a forgotten-password request with the username plus either an email address or a phone
 * number, depending on which radio button is checked. The request runs on an AsyncTask while a
 * progress dialog from G is shown. When it finishes, the dialog is closed and the reply's text,
 * parsed by Message, is shown in txtMessage. Activity results are forwarded to G.
 */
package eu.solrivex.mobile.views.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.utils.Message;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

public class frmForgotPassword extends Activity {
    /**
     * Shared Global instance used for the progress dialog and for result forwarding.
     */
    private Global G = Global.getInstance(); 
	/**
	 * Checked means the second field holds an email address; rbUaM means a mobile number.
	 */
	private RadioButton rbUaE =null;
	private RadioButton rbUaM =null;
	private EditText txtUsername =null;
	private EditText txtAlternative =null;
	private TextView txtMessage =null;
	private AlertDialog Progress=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState );
		
    	setContentView(R.layout.frmforgotpassword);
    	rbUaE = (RadioButton) findViewById(R.id.rbUsernameAndEmail);
    	rbUaM = (RadioButton) findViewById(R.id.rbUsernameAndMobile);
    	txtUsername = (EditText) findViewById(R.id.txtUsername);
    	txtAlternative = (EditText) findViewById(R.id.txtAlternative);
    	txtMessage = (TextView) findViewById(R.id.txtMessage);
    	txtMessage.setText("");
    	
    	// Email mode is the starting choice; the hint and keyboard type of txtAlternative only
    	// change when a radio button is tapped.
    	rbUaE.setChecked(true);
    	
    	rbUaE.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the second field to email entry with a plain text keyboard.
				txtAlternative.setHint(getResources().getString(R.string.email_address));
				txtAlternative.setInputType(InputType.TYPE_CLASS_TEXT);
				
			}
		});
    	rbUaM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the second field to a phone keypad for a mobile number.
				txtAlternative.setHint(getResources().getString(R.string.mobile_phone_number));
				txtAlternative.setInputType(InputType.TYPE_CLASS_PHONE);
				
			}
		});
    	
    	Button btnSend = (Button) findViewById(R.id.btnSend);
    	btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				

				// The request below runs in the background while the progress dialog is up; the
				// reply is shown on the UI thread.
				Progress = G.showProgress(frmForgotPassword.this, getApplicationContext());
				
	    		// The query always has "username"; the next branch adds "email" or "phoneno", e.g.
	    		// mobile mode sends username and phoneno.
	    		WebService.Builder builder = WebService.Builder("/Mobile/User.aspx")
	    		    .addQueryParameter("username", txtUsername.getText().toString());
	    		if (rbUaE.isChecked()) {
	    		    builder.addQueryParameter("email", txtAlternative.getText().toString());
	    		    } else {
	    		    builder.addQueryParameter("phoneno", txtAlternative.getText().toString());
	    		    }
	    		final WebService ws = builder.build();
	    		new AsyncTask<Void, Void, String>() {
	    			@Override
	    			protected String doInBackground(Void... params) {
	    				// The post runs off the UI thread; its string result is handed to
	    				// onPostExecute on the UI thread.
	    				return ws.executeWebPost(getApplicationContext());
	    			}

	    			@Override
	    			protected void onPostExecute(String json) {
		        // Dismissed before parsing, so the dialog closes even when the reply cannot be
		        // read.
		        Progress.dismiss();
		        
		        try {
		        	// If the reply does not parse, the old message text stays and the error is
		        	// logged only when debugLogging is on.
		        	Message Msg = new Message(json);
		        	
		        	if (Msg!=null) {
		        		txtMessage.setText(Msg.Text);
		        	} 
		        	
		        }
		        catch (Exception e) {
		        	if (Global.debugLogging) {Log.e("Weblink", "Error: frmForgotPassword.btnSend.onClick() ->"+e);}
		        }
	    			}
	    		}.execute();
				
				
			}
		});		
		
	}
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode,  
            Intent data) {  
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	// Lets G act on results of activities started from this screen.
    	G.onActivityResult(this, requestCode, resultCode, data);
    } 	

}
