/*
 * Adapter that shows categories from a CatalogList with name and picture, as list rows or grid
 * cells depending on viewAsList. Each category image is loaded through Global.getImageBitmap into
 * the row's icon, from a URL built from the host and the category's image path. Rows without an
 * image get a cleared icon. Items and ids are not exposed, so callers work with the catalog by
 * position.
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
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.Category;
import eu.solrivex.mobile.utils.Global;

public class AdapterImage extends BaseAdapter {
    Global G = Global.getInstance();
    /**
     * Read only when a new row is inflated. Recycled views keep the layout they were created with,
     * so changing this affects only rows built afterwards.
     */
    public boolean viewAsList = true;
    private Context mContext;
    private CatalogList catalogList;

    public AdapterImage(Context c, CatalogList cl) {
        mContext = c;
        catalogList = cl;
    }

    public int getCount() {
        try {
            // A null catalog or null Categories falls into the catch and counts as zero rows.
            return catalogList.Categories.size();
        } catch (Exception ex) {
        }
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        Category c = catalogList.Categories.get(position);

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (viewAsList) {
                v = vi.inflate(R.layout.categorylistitem, null);
            } else {
                v = vi.inflate(R.layout.categorygriditem, null);
            }
        }

        ImageView iv = (ImageView) v.findViewById(R.id.icon_image);

        if (c != null) {
            if (c.Image != null) G.getImageBitmap("https://" + G.Host(mContext, true) + "/media" + c.Image.replace("\\", "/").replace(" ", "%20"), iv);
            else iv.setImageBitmap(null);

            TextView tvT = (TextView) v.findViewById(R.id.txtText);
            tvT.setText(c.Name);
        } else {
            iv.setImageBitmap(null);
        }
        return v;
    }


}
