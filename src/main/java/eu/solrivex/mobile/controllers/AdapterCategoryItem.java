/*
 * Adapter that shows each category name from a CatalogList as a text row, one row per entry in its
 * Categories list, reusing recycled rows when the list supplies one.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.Category;

public class AdapterCategoryItem extends BaseAdapter {
    private Context mContext;
    private CatalogList catalogList;

    public AdapterCategoryItem(Context c, CatalogList cl) {
        mContext = c;
        catalogList = cl;
    }

    public int getCount() {
        // Any exception here, such as a null catalog or null Categories, is treated as zero rows.
        try {
            return catalogList.Categories.size();
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Neither the item nor its id is exposed: getItem returns null and every id is 0, so click
     * handlers must look the category up by position in the catalog.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        Category c = catalogList.Categories.get(position);

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout parameters come from the list
            // rather than from the layout file.
            v = vi.inflate(R.layout.categorylistitem, null);
        }

        if (c != null) {
            TextView tvT = (TextView) v.findViewById(R.id.txtText);
            tvT.setText(c.Name);
        }
        return v;
    }


}
