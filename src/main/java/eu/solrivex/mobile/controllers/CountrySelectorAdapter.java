/*
 * Supplies the country and company choices for the home screen spinner from two string arrays that
 * must be read in parallel. companies_values gives the codes used as items and tags, and companies
 * gives the names shown at the same index. Each row shows the name and a flag picked from the
 * code. A new row is inflated for every call.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;

/*
 * Adapter for spinner on home screen
 */
public class CountrySelectorAdapter extends BaseAdapter{

	private Context context;
	
	public CountrySelectorAdapter(Context context) { 
		this.context = context;
    }
	
	@Override
	public int getCount() {
		// Resources are read on every call; the count comes from the code array only, so the name
		// array must be at least as long.
		String[] items = context.getResources().getStringArray(R.array.companies_values);
		return items.length;
	}

	@Override
	public String getItem(int position) {
		// Return the company value at this position
		String[] items = context.getResources().getStringArray(R.array.companies_values);
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate a new row for each item
		LayoutInflater inflater = (LayoutInflater) context 
		           .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, and a fresh row is inflated each time.
		convertView = inflater.inflate(R.layout.countryselectoritem, null);
		// The row's tag is the code, not the display name.
		convertView.setTag(getItem(position));
		
		// Image
		ImageView flag = (ImageView)convertView.findViewById(R.id.imgFlag);
		
		// Country name
		TextView lblCountryname = (TextView)convertView.findViewById(R.id.lblCountryName);
		
		// Indexed in step with companies_values, so both arrays must keep the same order.
		String[] items = context.getResources().getStringArray(R.array.companies);
		lblCountryname.setText(items[position]);
			
		// NN and NB also get the Norwegian flag, and US gets the Danish one; any other code keeps
		// whatever image the layout sets.
		if (getItem(position).equals("DK"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_dk));
		else if (getItem(position).equals("SE"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_se));
		else if (getItem(position).equals("NO"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_no));
		else if (getItem(position).equals("NN"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_no));
		else if (getItem(position).equals("NB"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_no));
		else if (getItem(position).equals("DE"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_de));
		else if (getItem(position).equals("NL"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_nl));
		else if (getItem(position).equals("US"))
			flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_dk));
		
		return convertView;
	}
}
