/*
 * Lists inbox message segments with a checkbox icon on each row, which the user toggles by
 * clicking. The selection lives in a second InboxMessageSegmentList that is loaded from storage
 * when the adapter is built. Each toggle saves that list and calls notifyDataSetChanged so every
 * row redraws its icon. Membership is decided by segment ID, not by object identity.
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
import eu.solrivex.mobile.models.mysolar.InboxMessageSegment;
import eu.solrivex.mobile.models.mysolar.InboxMessageSegmentList;

public class AdapterSeqmentList extends BaseAdapter {
	
	private Context context;
	private InboxMessageSegmentList list;
	/**
	 * The persisted selection, kept apart from the displayed list; rows are matched against it by
	 * ID.
	 */
	private InboxMessageSegmentList selectedList;
	
	public AdapterSeqmentList(Context context, InboxMessageSegmentList list) { 
		this.context = context;
		this.list = list;
		this.selectedList = new InboxMessageSegmentList(context);
		selectedList.loadSelectedSeqments();
    }
	
	@Override
	public int getCount() {
		// A null list shows as empty.
		if(list != null) return list.Items.size();
		else return 0;
	}

	@Override
	public InboxMessageSegment getItem(int position) {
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
		final InboxMessageSegment entry = list.Items.get(position);

        if(convertView == null)
        {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.inboxlistitem, null);
        }
        
        // Set on every bind, so the click listener reads the entry this row shows now, even for a
        // recycled view.
        convertView.setTag(entry);
        
        // check selected/unselected
        ImageView imgChecked = (ImageView) convertView.findViewById(R.id.imgRead);
        // The row shows as checked when its ID is in the saved selection.
        if(selectedList.getItemByID(entry.ID) != null)
        {
        	imgChecked.setBackgroundResource(R.drawable.iphone_checkbox_checked);
        }
        else
        {
        	imgChecked.setBackgroundResource(R.drawable.iphone_checkbox_unchecked);
        }
        
        final TextView txtSubject = (TextView)convertView.findViewById(R.id.lblSubject);
        txtSubject.setText(entry.Name);
        
        convertView.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  // Toggle selection of the clicked segment
                  InboxMessageSegment data = (InboxMessageSegment) view.getTag();
                  if(data != null)
                  {
	                  // Looked up by ID because the clicked entry may be a different instance from
	                  // the one stored.
	                  InboxMessageSegment item = selectedList.getItemByID(data.ID);
	                  if(item == null) 
	                  {
	                	  selectedList.Items.add(data);
	                  }
	                  else 
	                  {
	                	  // Removes the stored instance, so List.remove, which matches by equals,
	                	  // finds it even when the clicked object is a different copy.
	                	  selectedList.Items.remove(item);
	                  }
                  }
                  else 
                  {
                	  selectedList.Items.remove(data);
                  }
                  
                  // Saving after every toggle keeps the selection across restarts; the notify then
                  // redraws all checkbox icons.
                  selectedList.saveSelectedSeqments();
                  notifyDataSetChanged();
               }
        });
		return convertView;
	}
}
