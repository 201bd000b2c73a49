/*
 * Lists branches with name, address and, when known, distance in kilometres. Clicking a row opens
 * the branch info screen for that branch. The constructor registers a location callback with
 * Global, so each location update redraws the list and refreshes the distances.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnLocationChange;
import eu.solrivex.mobile.models.findsolar.Branch;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.findsolar.frmBranchInfo;

public class BranchListAdapter extends BaseAdapter {
    
    private Context context;
    private BranchList myList = null;

    public BranchListAdapter(Context context, BranchList myList) {
                this.context = context;
                this.myList = myList;
                // Each location update triggers a full redraw, so distances follow the device's
                // position.
                Global.setOnLocationChanged(new OnLocationChange() {       
                    public void OnUpdate(Location location) {
                    	notifyDataSetChanged();
                    }
                });
    }

    public int getCount() {
	    if(myList != null) {
	            return myList.Items.size();
	    } else {
	            return 0;
	    }
    }

    public Object getItem(int position) {
	    if(myList != null) return myList.Items.get(position);
	    else return null;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        final Branch entry = myList.Items.get(position);
        if(convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(R.layout.branchlistitem, null);
        }

		((TextView) convertView.findViewById(R.id.txtName)).setText(entry.Name);
        ((TextView) convertView.findViewById(R.id.txtAddress)).setText(entry.Address + " " + entry.PostalCode + " " + entry.City);
        
        // Calculate and show distance if available    
        TextView distance = (TextView) convertView.findViewById(R.id.txtDistance);
        if(distance != null) {
            // Distance is divided by 1000 for display; for example 2500 shows as 2.5 through
            // Format.formatNumber. A distance of 0 or less leaves the label as it already is.
            if(Float.valueOf(entry.getDistance()) > 0) {
                distance.setText(context.getResources().getString(R.string.distance) + ": Km. " + Format.formatNumber(Float.valueOf(entry.getDistance()/1000)));
            }
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {                   
        	public void onClick(View v) {
        		// The branch ID is passed as a string extra named "branchID".
        		Intent myIntent = new Intent(v.getContext(), frmBranchInfo.class);
            	myIntent.putExtra("branchID", Integer.toString(entry.ID));
            	// Lets the screen start from the row's context even when that context is not an
            	// Activity.
            	myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	v.getContext().startActivity(myIntent);
        	}
        });

        return convertView;
    }
    
}
