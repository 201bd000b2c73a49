/*
 * Shows the details of one branch, chosen by the numeric ID in the launching intent. onCreate
 * finds that branch in the shared Global.branchList and stores it in myBranch. It then fills the
 * header, the address labels, the opening-hours rows and the call button from it. btnCallClick,
 * btnEmailClick and btnMapClick later read the same myBranch to open the dialer, a mail chooser,
 * or frmBranchOnMap. If the shared list is missing or lacks the ID, myBranch stays null and the
 * labels keep their layout values.
 */
package eu.solrivex.mobile.views.findsolar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.findsolar.Branch;
import eu.solrivex.mobile.models.findsolar.OpeningHoursItem;
import eu.solrivex.mobile.utils.Global;

import java.util.Iterator;

public class frmBranchInfo extends MasterActivity
{
	public frmBranchInfo() { }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState, false, MENU_FINDSOLAR, "");

        setContentView(R.layout.frmbranchinfo);  
        
        Bundle extras = getIntent().getExtras();
        String branchId = extras.getString("branchID");

        // The intent must carry the ID as a numeric string under branchID; a missing or
        // non-numeric value makes parseInt throw and onCreate fails.
        Integer bID = Integer.parseInt(branchId);
        Branch b = null;
        
        if(Global.branchList!=null)
        if(Global.branchList.Items!=null)
        {
        	// Linear scan where the first branch with a matching ID wins; b stays null when none
        	// matches.
        	for(Branch currentBranch : Global.branchList.Items)
        	{
        		if(currentBranch.ID==bID)
        		{
        			b = currentBranch;
        			break;
        		}
        	}
        }
        
        myBranch = b;

        super.setSelectedMenuButton(0);
        
        if(myBranch!=null)
        	super.setHeaderText(myBranch.PostalCode + " " + myBranch.City);
        
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));        
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() 
		{	
			@Override
			public void onRightActionButtonClick(View v) 
			{
			}
			
			@Override
			public void onLeftActionButtonClick(View v)
			{
			   Global.goingHome = false;
			   finish();
			}
		});  

        if(myBranch!=null)
        {
        	((TextView)findViewById(R.id.lblCompanyName)).setText(myBranch.City);
	        ((TextView)findViewById(R.id.lblAddress)).setText(myBranch.Address);
	        ((TextView)findViewById(R.id.lblZipCity)).setText(myBranch.PostalCode + " " + myBranch.City);
	        ((TextView)findViewById(R.id.lblPhoneNo)).setText(getResources().getString(R.string.phone_abbreviation) + " " + myBranch.Phone);
	        ((ImageView)findViewById(R.id.imgPicture)).setImageBitmap(G.getImageBitmap(myBranch.Picture));
        }
        
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout llOpeningHours = (LinearLayout)findViewById(R.id.llOpeningHours);
        
        // The two nested ifs share their else branches: the first else below belongs to the inner
        // check (no opening-hours list), the second to the outer one (no branch found).
        if(myBranch!=null)
        if(myBranch.ListOfOpeningHours!=null)
        {
        	for(OpeningHoursItem time : myBranch.ListOfOpeningHours.Items)
        	{
        		// Each item gets its own row, inflated without a parent and appended by addView
        		// below in list order.
        		View v = inflater.inflate(R.layout.frmopeninghoursitem, null);
        		
        		((TextView)v.findViewById(R.id.lblDay)).setText(getDayText(time)); 
        		((TextView)v.findViewById(R.id.lblTime)).setText(getOpeningHoursText(time));
        		        		
        		llOpeningHours.addView(v);
        	}  
        }
        else
        {
        	// A branch without an opening-hours list gets an empty box with 24 px padding above
        	// and below instead of rows.
        	llOpeningHours.setPadding(0, 24, 0, 24);
        }
        else
        {
        	// No branch was found, so the box gets the same padded empty look.
        	llOpeningHours.setPadding(0, 24, 0, 24);
        }
        
        if(myBranch!=null)
        {
            Button btnCall = (Button)findViewById(R.id.btnCall); 
            btnCall.setText(getResources().getString(R.string.call) + " " + this.myBranch.Phone);
        }
        
        if(Global.debugLogging) Log.d("Weblink","Event: frmBranchInfo.onCreate" );
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        tracker.trackPageView("/MainMenu/FindSolar/BranchInfo");
    }
    
    private Branch myBranch; 
    
    /**
     * The (View) signature is the form Android needs for a layout onClick handler. A null branch
     * or phone throws inside the try and is only logged.
     */
    public void btnCallClick(View v)
    {
    	try
    	{
	    	Intent intent = new Intent(Intent.ACTION_DIAL);
	        // Spaces are stripped from the number, so "12 34 56 78" becomes "tel:12345678".
	        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
	        intent.setData(Uri.parse("tel:" + this.myBranch.Phone.replace(" ", "")));
	        startActivity(intent);   	
    	}
    	catch(Exception e)
    	{
    		Log.d("Android Mobile","Error: " + "frmBranchInfo.btnCallClick. Failed to invoke call", e);
    	}
    }
    
    public void btnEmailClick(View v)
    {
    	try
    	{
	    	Intent intent = new Intent(Intent.ACTION_SEND);
	    	intent.setType("plain/text");
	    	// EXTRA_EMAIL takes an array of addresses, here just the branch's one address.
	    	intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { this.myBranch.Email });
	    	startActivity(Intent.createChooser(intent, "Send mail..."));   	
    	}
    	catch(Exception e)
    	{
    		Log.d("Android Mobile","Error: " + "frmBranchInfo.btnEmailClick. Failed to invoke call", e);
    	}
    }

    public void btnMapClick(View v)
    {
        // Without the branch (not in the shared list) there is nothing to show on the map.
        if(this.myBranch == null) return;
        Intent i = new Intent(v.getContext(), frmBranchOnMap.class);
        // The ID is sent as a string because frmBranchOnMap reads branchID with Integer.parseInt
        // in onResume.
        i.putExtra("branchID", Integer.toString(this.myBranch.ID));

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        v.getContext().startActivity(i);
    }

    /**
     * Builds the day range, e.g. BeginDay "Mon" and EndDay "Fri" give "Mon - Fri". With only
     * BeginDay the result is "Mon". Without BeginDay the result is "" even if EndDay is set.
     */
    private String getDayText(OpeningHoursItem time)
    {
    	String toReturn = "";
    	
	    if(time.BeginDay!=null)
		if(!time.BeginDay.equals(""))
		{
			toReturn = time.BeginDay;	
		
			if(time.EndDay!=null)
			if(!time.EndDay.equals(""))
			{
				toReturn += " - " + time.EndDay;
			}
		}
		return toReturn;
    }
    
    /**
     * A closed item gives the localized closed text. Otherwise the result is built like
     * getDayText, e.g. "08:00" and "17:00" give "08:00 - 17:00", and a missing OpenTime gives "".
     */
    private String getOpeningHoursText(OpeningHoursItem time)
    {
    	String toReturn = "";
    	
	    if(!time.IsClosed)
	    {
		    if(time.OpenTime!=null)
		    if(!time.OpenTime.equals(""))
		    {
		    	toReturn = time.OpenTime;
			
		    	if(time.CloseTime!=null)
		    	if(!time.CloseTime.equals(""))
		    	{
		    		toReturn += " - " + time.CloseTime;
		    	}
		    }
	    }
	    else
	    {
	    	toReturn = getResources().getString(R.string.closed);
	    }
	    
	    return toReturn;
	}
}
