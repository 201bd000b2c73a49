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
    private JMAdressList al;

    public AdapterJMCustomerList(Context c, JMAdressList addressList) {
        context = c;
        al = addressList;
    }

    public int getCount() {
        // A null list gives no rows, but null Items inside it throws.
        if (al != null) return al.Items.size(); else return 0;
    }

    public JMAdress getItem(int position) {
        if (al != null) return al.Items.get(position); else return null;
    }

    public long getItemId(int position) {
        // CustomerId serves as row ID, so it is unique only if customer IDs are.
        if (al != null) return al.Items.get(position).CustomerId; else return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        JMAdress a = getItem(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the delivery address row layout and its txtName, txtAddress and txtZipCity
            // fields.
            v = vi.inflate(R.layout.deliveryaddressitem, null);
        }
        if (a != null) {
            TextView tvName = (TextView) v.findViewById(R.id.txtName);
            TextView tvAddress = (TextView) v.findViewById(R.id.txtAddress);
            TextView tvCity = (TextView) v.findViewById(R.id.txtZipCity);

            tvName.setText(a.Name);
            tvAddress.setText(a.Adress1 + " " + a.Adress2);
            tvCity.setText(a.Zip + " " + a.City);
        }
        // The tag holds the bound JMAdress, or null when the position has none.
        v.setTag(a);
        return v;
    }

    public void onClick(View v) {
        notifyDataSetChanged();
    }

}
