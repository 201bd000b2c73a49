/*
 * Adapter that lists document headers from a DocumentHeaderList. Each row shows the header's title
 * and its creation date as the subtitle, and hides the total price field that the shared row
 * layout contains. Rows are backed directly by the list's Items, and ids are positions.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.DocumentHeader;
import eu.solrivex.mobile.models.utils.DocumentHeaderList;
import eu.solrivex.mobile.models.webshop.Product;
import eu.solrivex.mobile.utils.Global;

public class AdapterDocumentListImage extends BaseAdapter implements DialogInterface.OnClickListener {
    private Context context;
    private DocumentHeaderList myList;
    private AuthenticationSummary Auth = null;

    public AdapterDocumentListImage(Context c, DocumentHeaderList list) {
        context = c;
        // Unlike the address adapters, there is no null check: getCount, getItem and getView all
        // expect this list and its Items to be non-null.
        myList = list;
        Auth = Global.getInstance().getAuth(context);
    }

    public int getCount() {
        return myList.Items.size();
    }

    public Object getItem(int position) {
        return myList.Items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DocumentHeader header = myList.Items.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.documentlistlistrow, null);
        }
        TextView tvTitle = (TextView) v.findViewById(R.id.Title);
        TextView tvSubTitle = (TextView) v.findViewById(R.id.SubTitle);
        TextView tvTotalPrice = (TextView) v.findViewById(R.id.txtTotalPrice);
        tvTitle.setText(header.Title);
        // CreatedDate is shown as given, with no date formatting applied here.
        tvSubTitle.setText(header.CreatedDate);
        // The total is hidden on every row, including recycled ones, because this list never shows
        // a price.
        tvTotalPrice.setVisibility(View.GONE);
        return v;
    }

    public void onClick(View v) {
        Product p = (Product) v.getTag();
        myList.Items.remove(p);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
