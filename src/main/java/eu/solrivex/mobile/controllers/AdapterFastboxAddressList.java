/*
 * Feeds a ListView with Fastbox addresses in sections. Callers add a title with addHeader and then
 * that section's addresses with addItems, and the flat rows list keeps that order. Each element's
 * class decides its row type, and the row type drives both view recycling and whether the row is
 * clickable. Address rows show the name, the street and the zip and city, and carry the address as
 * their view tag.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.fastbox.FastboxAddress;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fastbox addresses in sections: each item is either a section title (String) or a
 * FastboxAddress. Titles are not selectable.
 */
public class AdapterFastboxAddressList extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ADDRESS = 1;

    private Context context;
    /**
     * Holds String titles and FastboxAddress entries in display order. Any element that is not a
     * FastboxAddress is treated as a title and cast to String in getView.
     */
    private List<Object> rows = new ArrayList<Object>();

    public AdapterFastboxAddressList(Context c) {
        context = c;
    }

    public void addHeader(String title) {
        rows.add(title);
        notifyDataSetChanged();
    }

    /**
     * The addresses are appended after whatever title was added last, and each call triggers one
     * refresh.
     */
    public void addItems(LinkedList<FastboxAddress> addresses) {
        rows.addAll(addresses);
        notifyDataSetChanged();
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public long getItemId(int position) {
        // The position is the id. Rows are only ever appended, so an existing row keeps its id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the ListView hands a recycled header view only to header rows and a
        // recycled address view only to address rows, and the casts in getView rely on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof FastboxAddress ? TYPE_ADDRESS : TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows return false, so taps on them are ignored.
        return getItemViewType(position) == TYPE_ADDRESS;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object row = rows.get(position);

        if (!(row instanceof FastboxAddress)) {
            // This cast holds because recycled header views are kept apart from address views by
            // getItemViewType.
            TextView header = (TextView) convertView;
            if (header == null) header = (TextView) vi.inflate(R.layout.sectionlayoutheader, null);
            header.setText((String) row);
            return header;
        }

        View v = convertView;
        if (v == null) v = vi.inflate(R.layout.deliveryaddressitem, null);
        FastboxAddress address = (FastboxAddress) row;
        TextView tvName = (TextView) v.findViewById(R.id.txtName);
        TextView tvAddress = (TextView) v.findViewById(R.id.txtAddress);
        TextView tvCity = (TextView) v.findViewById(R.id.txtZipCity);

        // A project account is shown on its own line above the name.
        if (!TextUtils.isEmpty(address.ProjectAccount)) tvName.setText(address.ProjectAccount + "\n" + address.Name);
        else tvName.setText(address.Name);
        tvAddress.setText(address.AddressLine1 + " " + address.AddressLine2);
        tvCity.setText(address.Zip + " " + address.City);
        // The tag lets a click handler read the chosen address straight from the row view.
        v.setTag(address);
        return v;
    }
}
