/*
 * Adapter that lists the delivery addresses of an AddressList, one row per entry in its Items,
 * showing name, address lines and zip with city. A null AddressList gives an empty list. Row ids
 * are the addresses' ID values, and each row's tag holds its Address, so click handlers can get
 * the address straight from the clicked view. The adapter's own onClick only refreshes the list.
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
import eu.solrivex.mobile.models.webshop.Address;
import eu.solrivex.mobile.models.webshop.AddressList;

public class AdapterDeliveryAddressList extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private AddressList addressList;

    public AdapterDeliveryAddressList(Context c, AddressList addressList) {
        context = c;
        this.addressList = addressList;
    }

    public int getCount() {
        if (addressList != null) return addressList.Items.size(); else return 0;
    }

    public Address getItem(int position) {
        if (addressList != null) return addressList.Items.get(position); else return null;
    }

    public long getItemId(int position) {
        if (addressList != null) return addressList.Items.get(position).ID; else return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Address address = getItem(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.deliveryaddressitem, null);
        }
        if (address != null) {
            TextView tvName = (TextView) v.findViewById(R.id.txtName);
            TextView tvAddress = (TextView) v.findViewById(R.id.txtAddress);
            TextView tvCity = (TextView) v.findViewById(R.id.txtZipCity);

            // Fastbox addresses that carry a project account show it on its own line above the
            // name; for example, account "P-12" and name "Site A" give "P-12\nSite A". Every other
            // address shows only its name.
            if((address instanceof FastboxAddress) && (!TextUtils.isEmpty(((FastboxAddress)address).ProjectAccount))) {
                tvName.setText(((FastboxAddress)address).ProjectAccount + "\n" + address.Name);
            } else {
                tvName.setText(address.Name);
            }
            // The two lines are joined with a single space, so an empty second line leaves a
            // trailing space.
            tvAddress.setText(address.AddressLine1 + " " + address.AddressLine2);
            tvCity.setText(address.Zip + " " + address.City);
        }
        // The tag is set even when the address is null, so a recycled row never keeps the previous
        // row's address as its tag.
        v.setTag(address);
        return v;
    }

    public void onClick(View v) {
        // Only rebuilds the visible rows; it changes no data.
        notifyDataSetChanged();
    }

}
