/*
 * Helper for special-offer screens that fills in a product's price text and an offer's image; it
 * is not a list adapter. It keeps a price level that starts from the auth summary passed in. That
 * level is refreshed from Global whenever getPriceLevel is called, and setPrice uses whatever
 * level was stored last.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.models.specialoffers.SpecialOffer;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.UserDetail;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;

public class AdapterSpecialOfferDetails {
	private Context context;
	private Global G = Global.getInstance();
	private AuthenticationSummary Auth;
	private int PriceLevel;
	
	public AdapterSpecialOfferDetails(Context context, ProductDetail item, AuthenticationSummary Auth) 
	{ 
		this.context = context;
		if(Auth != null ) {
			// Without a summary or user the level is 0.
			if(Auth.User != null) PriceLevel = Auth.User.PriceLevel;
			else PriceLevel = 0;
		} else {
			PriceLevel = 0;
		}
    }
	
	public void setPrice(Context context, int position, ProductDetail entry, TextView price)
	{
		// At level NONE the price view is also hidden; any other unknown level leaves the text as
		// it is.
		switch (PriceLevel) {
			case UserDetail.NONE:
				price.setText(Format.formatCurrency(0.0f));
				price.setVisibility(View.GONE);
				break;
			case UserDetail.SALES_PRICE:
				price.setText(Format.formatCurrency(entry.SalesPrice));
				break;
			case UserDetail.INST_PRICE:
				price.setText(Format.formatCurrency(entry.ListPrice));
				break;
			case UserDetail.NETTO_PRICE:
				price.setText(Format.formatCurrency(entry.NettoPrice));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Overwrites the stored level from Global's current auth, so the setPrice calls that follow
	 * use the refreshed value.
	 */
	public int getPriceLevel()
	{
		// check auth instance
		Auth = G.getAuth(context);
		if(Auth != null ) {
			if(Auth.User != null) PriceLevel = Auth.User.PriceLevel;
			else PriceLevel = 0;
		} else {
			PriceLevel = 0;
		}
		return PriceLevel;
	}
	
	public void setImage(Context context, ImageView productImage, SpecialOffer entry) 
	{
		// Setup image
		if(!entry.ImagePath.equals("")) {
			String imageurl = "https://" + G.Host(context,true) + "/media/pics" + entry.ImagePath.toLowerCase()
				.replace("\\","/").replace(" ", "%20").replace("/sz2/", "/sz4/");
			// set bitmap to image view
			productImage.setImageBitmap(G.getImageBitmap(imageurl));
		}
	}
}
