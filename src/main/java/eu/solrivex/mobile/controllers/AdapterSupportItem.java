/*
 * Shows support contacts, each with its area, name, address, zip and city, and a call button.
 * Pressing the button opens the phone dialer with the contact's number filled in. Any failure to
 * start the dialer is caught and logged, so the list stays usable.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.settingssupport.SupportItem;
import eu.solrivex.mobile.models.settingssupport.SupportItemList;

public class AdapterSupportItem extends BaseAdapter {
	
	private Context context;
	private SupportItemList list;
	
	public AdapterSupportItem(Context context, SupportItemList list) { 
		this.context = context;
		this.list = list;
    }
	
	@Override
	public int getCount() {
		if(list != null) return list.Items.size();
		else return 0;
	}

	@Override
	public Object getItem(int position) {
		if(list != null) return list.Items.get(position);
		else return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Needs list to be non-null, which holds whenever getCount reported rows.
		final SupportItem item = list.Items.get(position);

        if(convertView == null)
        {
	        LayoutInflater inflater = (LayoutInflater) context 
	               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.supportitem, null);
        }
        
        TextView lblHeader = (TextView)convertView.findViewById(R.id.lblHeader);
        TextView lblName = (TextView)convertView.findViewById(R.id.lblName);
        TextView lblAddress = (TextView)convertView.findViewById(R.id.lblAddress);
        TextView lblZipCity = (TextView)convertView.findViewById(R.id.lblZipCity);
        Button btnCall = (Button)convertView.findViewById(R.id.btnCall);
        
        lblHeader.setText(item.SupportArea);
        lblName.setText(item.Name);
        lblAddress.setText(item.Address);
        // Zip and city share one label, separated by a space.
        lblZipCity.setText(item.Zip + " " + item.City);
        btnCall.setText(context.getResources().getString(R.string.call) +" " + item.Phone);
        
        // Action for call button
        btnCall.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind, so a recycled row always dials the number
            // of the item it shows now.
            public void onClick(View view) {
            	try
            	{
	               	Intent contact = new Intent(Intent.ACTION_DIAL);
	            	// Needed because starting an activity from a context that is not an Activity
	            	// requires a new task.
	            	contact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					contact.setData(Uri.parse("tel:"));
					// The phone text is appended exactly as stored, with no formatting.
					if(item != null) contact.setData(Uri.parse("tel:"+item.Phone));
					context.startActivity(contact);
            	}
            	catch(Exception e)
            	{
            		// For example, a device with no dialer fails here, and the click does nothing
            		// beyond this log entry.
            		Log.d("Android Mobile", "Error: AdapterSupportItem.btnCallClick. Failed to invoke call", e);
            	}
            }
        });
		return convertView;
	}
	
	
}
