/*
 * Feeds a list view with main-menu rows, taken either from a list of front-page entries or from
 * the categories of a catalog list; the constructor used fixes which source is read. getCount,
 * getItem and getItemId read the same source that getView draws from. Each row carries an int tag
 * and a click handler that passes that row's ids to the OnThumbViewTouchListener given at
 * construction. Images come through the shared Global instance: front-page icons from
 * downloadHost(), catalog images from G.Host(context, true) with a "/media" prefix.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnThumbViewTouchListener;
import eu.solrivex.mobile.models.mainpage.MobileFrontpage;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.Category;
import eu.solrivex.mobile.utils.Global;

import java.util.LinkedList;

public class AdapterMainMenu extends BaseAdapter {

	private Global G = Global.getInstance();
	private OnThumbViewTouchListener thumbViewTouchListener;
	
	/**
	 * Each constructor overwrites this. UNKNOWN is only the field's starting value; in that state
	 * getCount returns 0 and getView returns null.
	 */
	private Mode mMode = Mode.UNKNOWN;
	
	public static enum Mode {
		UNKNOWN, FRONTPAGE, CATALOG
	}
	
	private Context context;
	private CatalogList CL;
	
	LinkedList<MobileFrontpage>  mobileFrontpageList;

	/**
	 * Catalog mode leaves mobileFrontpageList null, so every method reads only CL.Categories.
	 */
	public AdapterMainMenu(Context c, CatalogList CL, OnThumbViewTouchListener thumbViewTouchListener) {
		this.mMode = Mode.CATALOG;
		this.context = c;
		this.CL = CL;
	    this.thumbViewTouchListener = thumbViewTouchListener;
	}
	/**
	 * Front-page mode leaves CL null, so every method reads only this list.
	 */
	public AdapterMainMenu(Context c, LinkedList<MobileFrontpage> mobileFrontpageList, OnThumbViewTouchListener thumbViewTouchListener) {
		this.mMode = Mode.FRONTPAGE;
		this.context = c;
		this.mobileFrontpageList = mobileFrontpageList;
	    this.thumbViewTouchListener = thumbViewTouchListener;
	}
	
	public OnThumbViewTouchListener GetThumbViewTouchListener(){
		return this.thumbViewTouchListener;
	}

	public int getCount() {
		// With no break after the null check, a FRONTPAGE adapter whose list is null falls into
		// the CATALOG check. CL is null in that mode, so the result is 0.
		switch (this.mMode){
		case FRONTPAGE:
			if (this.mobileFrontpageList != null)
				return this.mobileFrontpageList.size();
		case CATALOG:
			if ((this.CL != null) && (this.CL.Categories != null))
				return this.CL.Categories.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		switch (this.mMode){
		case FRONTPAGE:
			if (this.mobileFrontpageList != null)
				return this.mobileFrontpageList.get(position);
		case CATALOG:
			if ((this.CL != null) && (this.CL.Categories != null))
				return this.CL.Categories.get(position);
		}
		return null;
	}

	/**
	 * Returns the model's own ID rather than the position, so the id stays with the item and not
	 * with its row.
	 */
	public long getItemId(int position) {
		switch (this.mMode){
		case FRONTPAGE:
			if (this.mobileFrontpageList != null)
				return this.mobileFrontpageList.get(position).ID;
		case CATALOG:
			if ((this.CL != null) && (this.CL.Categories != null))
				return this.CL.Categories.get(position).ID;
		}
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so badge, text,
		// image and listener are all set from scratch each time.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View mRow;
		
		switch (this.mMode){
		case FRONTPAGE:

        	final MobileFrontpage frontpage = mobileFrontpageList.get(position);
        	
            mRow = inflater.inflate(R.layout.frontpagemenuitem, null);
            ImageView badgeImg = (ImageView) mRow.findViewById(R.id.imgBadge);
            // Only a positive count shows the badge. Zero or less uses GONE, so the row keeps no
            // empty space for it.
            if (frontpage.BadgeCount > 0){
            	badgeImg.setImageBitmap(Global.buildBadgeIcon(context, frontpage.BadgeCount));
            	badgeImg.setVisibility(View.VISIBLE);
            }
            else
            	badgeImg.setVisibility(View.GONE);
            
            // ensure not to loose data when reclycling
            final int ActionID  = frontpage.ActionID;
            final int ID = frontpage.ID;
            
            ImageView icon = (ImageView)mRow.findViewById(R.id.imgIcon);
            TextView Text = (TextView)mRow.findViewById(R.id.txtText);

            // The tag holds the ActionID, while the click callback below receives both ActionID
            // and ID.
            mRow.setTag(ActionID);

            // An empty title hides the text with INVISIBLE, not GONE, so row height and layout
            // stay the same as in titled rows.
            if (TextUtils.isEmpty(frontpage.Title))
            	Text.setVisibility(View.INVISIBLE);
            	
            Text.setText(frontpage.Title);
            if (!frontpage.ImageURL.equals("") && frontpage.DownloadImage) {
        		icon.setImageBitmap(G.getImageBitmap("https://" + Global.downloadHost() + frontpage.ImageURL.replace("\\", "/").replace(" ", "%20")));
        	} else if (frontpage.DrawableID != 0) {
        		icon.setImageDrawable(context.getResources().getDrawable(frontpage.DrawableID));
        	} else {
        		icon.setImageBitmap(null);
        	}
            
            mRow.setOnClickListener(
            	new View.OnClickListener() { 
            		public void onClick(View v) {
            				// The listener is optional; with none set, a tap does nothing.
            				if (thumbViewTouchListener != null)
            					thumbViewTouchListener.OnClick(v, ActionID, ID);
            			}		
            	});
            
            return  mRow;  
            
		case CATALOG:

            mRow = inflater.inflate(R.layout.catalogitem, null);
            
			final Category c = this.CL.Categories.get(position);

			final int CategoryID = c.ID;

            ImageView image = (ImageView)mRow.findViewById(R.id.icon_image);
            TextView text = (TextView)mRow.findViewById(R.id.txtText);
            mRow.setTag(CategoryID);

            // List Item binding
            text.setText(c.Name);
            // A null or empty Image both clear the bitmap. Otherwise the ImageView itself is
            // handed to getImageBitmap along with a URL built as host + "/media" + path, with the
            // same slash and %20 rewriting.
            if (c.Image != null){
            	if (!c.Image.equals(""))
            		G.getImageBitmap("https://" + G.Host(context, true) + "/media" + c.Image.replace("\\", "/").replace(" ", "%20"), image);
            	else
                	image.setImageBitmap(null);
            }
            else
            	image.setImageBitmap(null);
            
            mRow.setOnClickListener(
                	new View.OnClickListener() { 
                		public void onClick(View v) {
                				if (thumbViewTouchListener != null)
                					thumbViewTouchListener.OnClick(v, CategoryID, 0);
                			}		
                	});
            
    		return  mRow;
    		
		default:
			return null;
		}
	}
}
