/*
 * Turns a list of Product objects into rows of the productlistrow layout, one row per entry, and
 * reuses recycled row views when the list supplies them. Each row shows a picture loaded through
 * the Global singleton, the product name, and either the HWS number or the GNO, depending on the
 * signed-on user's preference. Each row is tagged with its Product, so onClick(View) can remove
 * that product from the backing list and trigger a redraw. The list is held by reference, so
 * removals also change the caller's list.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.webshop.Product;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;

import java.util.List;

public class AdapterProductListImage extends BaseAdapter implements
        DialogInterface.OnClickListener {
    private Context context;
    private List<Product> listProducts;
    Global G = Global.getInstance();

    public AdapterProductListImage(Context c, List<Product> listProducts) {
        this.context = c;
        this.listProducts = listProducts;
    }

    @Override
    public int getCount() {
        return listProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return listProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same product gets a different id after an earlier
        // row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product p = listProducts.get(position);
        View view;

        // Inflates a new row only when no recycled view is given; a reused row keeps whatever it
        // showed before until the steps below overwrite it.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.productlistrow, null);

        } else {
            view = convertView;
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.icon_image);
        // A null or empty path clears the image, so a recycled row does not keep the previous
        // product's picture. Otherwise backslashes become slashes and spaces become %20; for
        // example "\a b.jpg" gives ".../media/pics/a%20b.jpg".
        if (p.ImageURL != null) {
            if (!p.ImageURL.equals("")) {
                G.getImageBitmap(
                        "https://" + G.Host(this.context, true) + "/media/pics"
                                + p.ImageURL.replace("\\", "/").replace(" ",
                                "%20"), imageView);
            } else {
                imageView.setImageBitmap(null);
            }
        } else {
            imageView.setImageBitmap(null);
        }

        if (p.Name != null) {
            TextView name = (TextView) view.findViewById(R.id.Name);
            name.setText(p.Name);
        }

        // The HWS label is used only when the user prefers it and the product has a non-null HWS
        // number; in every other case the GNO label is used. Global.getStaticAuth().User must be
        // non-null here.
        if (Global.getStaticAuth().User.HWSAsDefault && p.HWSNO != null) {
            TextView gno = (TextView) view.findViewById(R.id.GNO);
            gno.setText(view.getResources().getString(R.string.hwsno)
                    + ": " + Format.formatHWS(p.HWSNO));
        } else {
            TextView gno = (TextView) view.findViewById(R.id.GNO);
            gno.setText(view.getResources().getString(R.string.gno)
                    + ": " + Format.formatGNO(p.GNO));
        }
        // The Product tag is what onClick(View) reads to know which entry to remove.
        view.setTag(p);
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * List.remove(Object) drops the first entry equal to the tagged product. The notify call makes
     * the list re-read getCount and redraw even when nothing matched.
     */
    public void onClick(View v) {
        Product selectedProduct = (Product) v.getTag();
        listProducts.remove(selectedProduct);
        notifyDataSetChanged();
    }
}
