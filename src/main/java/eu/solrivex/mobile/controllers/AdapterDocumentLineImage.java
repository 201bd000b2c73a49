/*
 * Adapter that lists document lines. Each row shows the line's number, text, quantity with unit
 * and a price. The price shown depends on the logged-in user's price level. The authentication
 * summary is read from Global once, in the constructor, so every row uses the price level in force
 * when the adapter was created. Item ids are simply positions.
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
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.utils.UserDetail;
import eu.solrivex.mobile.models.webshop.Product;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;

import java.util.List;

public class AdapterDocumentLineImage extends BaseAdapter implements DialogInterface.OnClickListener {
    private Context context;
    private List<DocumentLine> myList;
    private AuthenticationSummary Auth;

    public AdapterDocumentLineImage(Context c, List<DocumentLine> list) {
        context = c;
        myList = list;
        // Can be null; getView then leaves the price text as the layout or a recycled row has it.
        Auth = Global.getInstance().getAuth(context);
    }

    public int getCount() {
        return myList.size();
    }

    public Object getItem(int position) {
        return myList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DocumentLine line = myList.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.documentline, null);
        }
        TextView tvGNO = (TextView) v.findViewById(R.id.GNO);
        TextView tvName = (TextView) v.findViewById(R.id.Name);
        TextView tvPrice = (TextView) v.findViewById(R.id.Price);
        TextView tvAmount = (TextView) v.findViewById(R.id.Amount);

        tvGNO.setText(line.GNO);
        tvName.setText(line.Art_Text);
        // Quantity and unit are joined with a space, e.g. Pcs 3 and Unit "m" give "3 m".
        tvAmount.setText(Integer.toString(line.Pcs) + " " + line.Unit);
        if (Auth != null && Auth.User != null) {
            // NONE blanks the price, SALES_PRICE shows SalesPrice, INST_PRICE shows Art_Price and
            // NETTO_PRICE shows NTNT. Any other level leaves the price text untouched.
            switch (Auth.User.PriceLevel) {
                case UserDetail.NONE:
                    tvPrice.setText("");
                    break;
                case UserDetail.SALES_PRICE:
                    tvPrice.setText(Format.formatCurrency(line.SalesPrice));
                    break;
                case UserDetail.INST_PRICE:
                    tvPrice.setText(Format.formatCurrency(line.Art_Price));
                    break;
                case UserDetail.NETTO_PRICE:
                    tvPrice.setText(Format.formatCurrency(line.NTNT));
                    break;
                default:
                    break;
            }
        }
        return v;
    }

    public void onClick(View v) {
        Product p = (Product) v.getTag();
        myList.remove(p);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
