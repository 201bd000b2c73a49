/*
 * Shows the user's sales contact, loaded once in onCreate, and offers call and email buttons. When
 * a contact is stored, its name, job title, email and phone fill the labels. Each button appears
 * only when its phone or email value is non-empty, and a picture is fetched when an image URL is
 * set. With no contact, placeholder text is shown and the buttons and picture are hidden. The
 * click handlers read the same salesman field to build a dial intent or an email chooser, and use
 * empty values when it is null.
 */
package eu.solrivex.mobile.views.mysolar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.webshop.Salesman;
import eu.solrivex.mobile.utils.Global;

public class frmMyContacts extends MasterActivity {
    /**
     * Kept as a field so the click handlers can reuse the contact loaded in onCreate. It stays
     * null when nothing is stored.
     */
    private Salesman salesman=null;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, MENU_MYSOLAR, getResources().getString(R.string.mysolar));
	    setContentView(R.layout.frmmycontacts);

        super.setSelectedMenuButton(0);
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                G.goHome(frmMyContacts.this);
            }

            @Override
            public void onRightActionButtonClick(View v) {
            }
        });

    	TextView lblContactName = (TextView)findViewById(R.id.lblContactName);
    	TextView lblCompanyName = (TextView)findViewById(R.id.lblCompanyName);
    	TextView lblAddress= (TextView)findViewById(R.id.lblAddress);
    	TextView lblZipCity = (TextView)findViewById(R.id.lblZipCity);
    	TextView lblPhoneNo = (TextView)findViewById(R.id.lblPhoneNo);
    	Button btnCall = (Button)findViewById(R.id.btnCall);
        ImageView	   imgPicture= (ImageView)findViewById(R.id.imgPicture);
        Button btnEmail = (Button)findViewById(R.id.btnEmail);
    	
        // Returns null when no contact is available, which selects the placeholder branch.
        salesman=Salesman.Load(getApplicationContext());
        if (salesman!=null)
       {
        	lblContactName.setText(salesman.Name);
        	// The company label shows the job title and the address label shows the email. The zip
        	// and city label is cleared.
        	lblCompanyName.setText(salesman.JobTitle); 
        	lblAddress.setText(salesman.Email);
        	lblZipCity.setText("");
        	lblPhoneNo.setText(salesman.Phone);
    		
    		// The button text is the call string, a space and the number, for example the call
    		// text followed by the contact's phone.
    		btnCall.setText(getResources().getString(R.string.call)+" "+salesman.Phone);
    		
    		// Phone and Email are read without null checks, so this branch expects both to be
    		// non-null strings.
    		if (salesman.Phone.length()>0) btnCall.setVisibility(View.VISIBLE);
    		else btnCall.setVisibility(View.GONE);

            if (salesman.Email.length()>0) btnEmail.setVisibility(View.VISIBLE);
            else	btnEmail.setVisibility(View.GONE);
    				
        	if (salesman.ImageURL!=null && salesman.ImageURL.length()>0)
            {
    		
	    		// Any failure while fetching or setting the image is swallowed, and the view keeps
	    		// its layout default.
	    		try
	    		{
	    			imgPicture.setImageBitmap(G.getImageBitmap(salesman.ImageURL));
	    		}
	    		catch (Exception ex)
	    		{
	
	    		}
            }
        }
        else
        {
        	lblContactName.setText(getResources().getString(R.string.no_contact));
        	lblCompanyName.setText(""); 
        	lblAddress.setText("");
        	lblZipCity.setText("");
        	lblPhoneNo.setText("");
    		
    		btnCall.setText(getResources().getString(R.string.call));	
    		btnCall.setVisibility(View.GONE);
            btnEmail.setVisibility(View.GONE);

        	imgPicture.setVisibility(View.GONE);
        	
        }
        if(Global.debugLogging) Log.d("Weblink", "Event: frmMyContacts.onCreate");
	}

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/MySolar/MyContacts");
    }

    
    	/**
    	 * Opens the dialer prefilled with the contact's number instead of placing the call
    	 * directly. With no contact it opens an empty dialer.
    	 */
    	public void btnCallClick(View v)
    	{
     	
    	try
        {
            Intent dialIntent = new Intent(android.content.Intent.ACTION_DIAL);
            if (salesman!=null)
            	dialIntent.setData(Uri.parse("tel:"+salesman.Phone));
            else
            	dialIntent.setData(Uri.parse("tel:"));
            
            startActivity(dialIntent);
        }
    	catch  ( Exception  e)
        {
            // A failure to start the dialer is only logged; the user sees nothing.
            Log.d("Android Mobile", "Error: frmMyContacts.btnCallClick. Failed to invoke call", e);
        }
    	
       	}

    public void btnEmailClick(View v)
    {

        try
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            if (salesman!=null)
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {salesman.Email});
            else
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
            // Wraps the intent in a chooser so the user picks the mail app. With no contact the
            // recipient array holds one empty string.
            startActivity(Intent.createChooser(sendIntent, "Send mail..."));
        }
        catch  ( Exception  e)
        {
            // A failure to start the mail chooser is only logged.
            Log.d("Android Mobile", "Error: frmMyContacts.btnEmailClick. Failed to invoke call", e);
        }

    }


	
}
