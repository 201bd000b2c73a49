/*
 * Adapter that lists job-management customer addresses from a JMAdressList. It reuses the
 * delivery-address row layout to show name, both address lines and zip with city. A null list
 * gives an empty adapter. Row ids are customer ids, and each row's tag holds its JMAdress, so
 * click handlers can read the customer from the clicked view.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMAdress;
import eu.solrivex.mobile.models.jobmanagement.JMAdressList;

public class AdapterJMCustomerList extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private JMAdressList addressList;

    public AdapterJMCustomerList(Context context, JMAdressList addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    public int getCount() {
        if (addressList != null) return addressList.Items.size(); else return 0;
    }

    public JMAdress getItem(int position) {
        if (addressList != null) return addressList.Items.get(position); else return null;
    }

    public long getItemId(int position) {
        // The id is the customer's CustomerId, not the position, so it stays tied to the customer
        // when the list order changes.
        if (addressList != null) return addressList.Items.get(position).CustomerId; else return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        JMAdress address = getItem(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.deliveryaddressitem, null);
        }
        if (address != null) {
            TextView tvName = (TextView) v.findViewById(R.id.txtName);
            TextView tvAddress = (TextView) v.findViewById(R.id.txtAddress);
            TextView tvCity = (TextView) v.findViewById(R.id.txtZipCity);

            tvName.setText(address.Name);
            // The two lines are joined by one space; Adress1 "Main St 1" with an empty Adress2
            // gives "Main St 1 " with a trailing space.
            tvAddress.setText(address.Adress1 + " " + address.Adress2);
            tvCity.setText(address.Zip + " " + address.City);
        }
        // The tag is set even when the address is null, so a recycled row does not keep the
        // previous customer as its tag.
        v.setTag(address);
        return v;
    }

    public void onClick(View v) {
        // Only redraws the rows from the current list; nothing is changed.
        notifyDataSetChanged();
    }

}
