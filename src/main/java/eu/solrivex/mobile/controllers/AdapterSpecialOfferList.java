/*
 * Shows each offer of a SpecialOfferList as a catalog tile with its title and picture. The title
 * is bold until the offer is read. Pictures are loaded through the shared Global instance from the
 * media path on the host, and a tap starts frmSpecialOfferDetails with the offer ID as a string
 * extra. getCount treats a null list or null Items as empty.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.specialoffers.SpecialOffer;
import eu.solrivex.mobile.models.specialoffers.SpecialOfferList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.specialoffers.frmSpecialOfferDetails;

/**
 * Special offers with picture and title (bold while unread); tapping one opens its details.
 */
public class AdapterSpecialOfferList extends BaseAdapter {

    private Context context;
    private SpecialOfferList list;
    /**
     * The shared Global instance is used both to resolve the host and to load pictures into image
     * views.
     */
    private Global G = Global.getInstance();

    public AdapterSpecialOfferList(Context context, SpecialOfferList list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        if (list != null && list.Items != null) return list.Items.size();
        else return 0;
    }

    public SpecialOffer getItem(int position) {
        return list.Items.get(position);
    }

    public long getItemId(int position) {
        return list.Items.get(position).ID;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialOffer entry = list.Items.get(position);

        // Rows are inflated from the grid's own (activity) context, so they can start the details
        // screen.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogitem, null);

        TextView text = (TextView) convertView.findViewById(R.id.txtText);
        text.setText(entry.Title);
        // The style is set on every bind, because a recycled tile keeps the style of the offer it
        // showed before.
        text.setTypeface(null, entry.IsRead ? Typeface.NORMAL : Typeface.BOLD);

        ImageView image = (ImageView) convertView.findViewById(R.id.icon_image);
        if (!TextUtils.isEmpty(entry.ImagePath))
            G.getImageBitmap("https://" + G.Host(context, true) + "/media/pics" + entry.ImagePath.replace("\\", "/").replace(" ", "%20"), image);
        else
            image.setImageBitmap(null);

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), frmSpecialOfferDetails.class);
                // The ID is put in the intent as text, not as an int extra.
                i.putExtra("specialOfferID", Integer.toString(entry.ID));
                v.getContext().startActivity(i);
            }
        });
        return convertView;
    }
}
