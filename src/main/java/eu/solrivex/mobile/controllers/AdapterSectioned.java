/*
 * Flattens a list of captioned product sections into the single position space a ListView needs,
 * where each section takes one header row followed by one row per product. getItem,
 * getItemViewType and getView all use the same walk over the sections. Each step subtracts the
 * section's size plus one from the position until the position falls inside a section. Subclasses
 * build header rows through getHeaderView, and product rows are filled here from the searchlistrow
 * layout. The price shown on each row depends on the price level read from the signed-in user when
 * the adapter is built, and sections must be added before the list asks for counts.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.UserDetail;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.StockIconFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates a section adapter for ListView.
 */
public abstract class AdapterSectioned extends BaseAdapter {
	    
    /**
     * Builds a header row; index is the zero-based order of the section among those added, counted
     * by getView, and convertView may be any recycled row or null.
     */
    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);
    
    private Context context;
    /**
     * Kept in insertion order, and that order alone decides which positions are headers and which
     * are products.
     */
    private List<Section> sections = new ArrayList<Section>();
    private Global G = Global.getInstance();
    private AuthenticationSummary Auth;
    /**
     * Read once in the constructor, so a later change to the user's price level only shows in a
     * new adapter; it is 0 when there is no auth summary or no user.
     */
    private int PriceLevel;
    /**
     * Every header row has this view type; product rows get types from 1 upward.
     */
    private static int TYPE_SECTION_HEADER = 0;
    /**
     * Checked once per product row by GNO to show or hide the favourite icon.
     */
    private PersonalFavouriteRepository personalFavouriteRepo;
    
    public AdapterSectioned(Context context) {
    	this.context = context;
    	Auth = G.getAuth(this.context);
    	if(Auth != null) {
    		if(Auth.User != null) {
    			PriceLevel = Auth.User.PriceLevel;
    		}
    		else {
    			PriceLevel = 0;
    		}
    	}
    	else {
    		PriceLevel = 0;
    	}
    	personalFavouriteRepo = new PersonalFavouriteRepository(context);
    }
    
    /**
     * Keeps the caller's list itself, so products added to it later change counts and positions at
     * the next refresh.
     */
    public void addSection(String caption, LinkedList<ProductDetail> items) {
        sections.add(new Section(caption,items));
    }
    
    /**
     * Copies the adapter's items as they are now; later changes to that adapter are not seen here.
     */
    public void addSection(String caption, Adapter adapter) {
        sections.add(new Section(caption, adapter));
    }
    
    /**
     * Every counting method here reads products.size(); a section added through the Adapter
     * overload takes the adapter's items, which must be ProductDetail objects, as its products.
     */
    class Section {
        String caption;
        LinkedList<ProductDetail> products;
        
        Section(String caption, Adapter adapter) {
            this.caption = caption;
            this.products = new LinkedList<ProductDetail>();
            // Calls getCount on every pass; an item that is not a ProductDetail throws
            // ClassCastException while the section is being added.
            for (int i = 0; i < adapter.getCount(); i++)
            	this.products.add((ProductDetail) adapter.getItem(i));
        }
        
        public Section(String caption, LinkedList<ProductDetail> products)
        {
        	this.caption = caption;
        	this.products = products;
        }
    }

    /**
     * For headers, returns the Section object itself. Example with section sizes 2 and 3: position
     * 4 is not 0 and is not below 3, so it drops to 1; in the second section 1 < 4, so the result
     * is products.get(0).
     */
    public Object getItem(int position) {
        for(Section section : this.sections) {
            if( position == 0)
                return section;
            
            int countSection = section.products.size() + 1;
            
            if (position < countSection) {
                return section.products.get(position - 1);
            }
            
            // otherwise jump into next section
            position -= countSection;
        }
        
        // Any position at or past getCount ends here.
        return null;
    }

    /**
     * Example: sizes 2 and 3 give 3 + 4 = 7; an empty section still counts one header row, and no
     * sections gives 0.
     */
    public int getCount() {
        // Total together all sections, plus one for each section header
        int total = 0;
        for(Section section : this.sections) {
            total += section.products.size() + 1;
        }
        return total;
    }
    
    /**
     * A product's type is 1 plus its index in its section, so the largest type equals the largest
     * section size, which stays below this total. Sizes 2 and 3 give 6 while only types 0 to 3
     * occur.
     */
    @Override
    public int getViewTypeCount() {
        // Assume that headers count as one, then total all sections
        int total = 1;
        for(Section section : this.sections) {
            total += section.products.size();
        }    
        return total;
    }

    @Override
    public int getItemViewType(int position) {    
        // Product types start right after the header type.
        int firstProductType = AdapterSectioned.TYPE_SECTION_HEADER+1;
        
        for(Section section : this.sections) {
            if( position == 0)                    
                return AdapterSectioned.TYPE_SECTION_HEADER;
            
            int countSection = section.products.size() + 1;
            
            if (position < countSection) {
                
                // Example: the second product of any section gets type 2, so rows at the same
                // index in different sections share a type and can share recycled views.
                return firstProductType + (position - 1);
            }
            
            // otherwise jump into next section
            position -= countSection;
        }
        
        // Positions past the end get -1.
        return -1;
        
    }   
    
    public boolean areAllItemsSelectable() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked; positions past the end get -1 and so count as enabled.
        return (getItemViewType(position) != AdapterSectioned.TYPE_SECTION_HEADER);
    }
    
	@Override
	public long getItemId(int position) {
	    return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Counts the sections already skipped, so getHeaderView gets the index of the section it
        // is building.
        int sectionnum = 0;
        for(Section section : this.sections) {
            if( position == 0)
                return getHeaderView(section.caption,sectionnum, convertView, parent);
            
            int countSection = section.products.size() + 1;
            
            if (position < countSection) {
                ProductDetail product = section.products.get(position - 1);
                
            	// Inflates only when there is no recycled row; a recycled row keeps its old
            	// contents until the steps below overwrite them.
            	if(convertView == null)
            	{
            	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	    convertView = inflater.inflate(R.layout.searchlistrow, null);
            	}
            	final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon_image);
            	
            	// Setup image
            	if(product.ImageURLs != null)
            	{
            		if(product.ImageURLs.size() > 0)
            		{
            			String imageurl = "https://" + G.Host(context,true) + "/media/pics" + product.ImageURLs.get(0)
    	        				.replace("\\","/").replace(" ", "%20");
    	        		G.getImageBitmap(imageurl,iconImageView);
            		}
            		else
			{
            			// Cleared so that a recycled row does not keep the previous product's
            			// picture.
            			iconImageView.setImageBitmap(null);
			}
            	}
            	else
            	{
            		// Same clearing when the product has no image list at all.
            		iconImageView.setImageBitmap(null);
            	}
            	
            	((TextView)convertView.findViewById(R.id.txtName)).setText(product.Name);
            	// Reads the user through the static auth, not through the Auth field, and shows
            	// the HWS number only when the user prefers it and the product has one; otherwise
            	// it shows the GNO.
            	if(Global.getStaticAuth().User.HWSAsDefault && product.HWSNO  != null)
            		((TextView)convertView.findViewById(R.id.txtGNO)).setText(convertView.getResources().getString(R.string.hwsno) +": " + Format.formatHWS(product.HWSNO));
            	else
            		((TextView)convertView.findViewById(R.id.txtGNO)).setText(convertView.getResources().getString(R.string.gno) +": " + Format.formatGNO(product.GNO));
            	
            	// A level outside the four cases leaves the price text as it already is.
            	switch (PriceLevel) {
    				case UserDetail.NONE:
    					((TextView)convertView.findViewById(R.id.txtPrice)).setText(""); 
    					break;
    				case UserDetail.SALES_PRICE:
    					((TextView)convertView.findViewById(R.id.txtPrice)).setText(Format.formatCurrency(product.SalesPrice));
    					break;
    				case UserDetail.INST_PRICE:
    					((TextView)convertView.findViewById(R.id.txtPrice)).setText(Format.formatCurrency(product.ListPrice));
    					break;
    				case UserDetail.NETTO_PRICE:
    					((TextView)convertView.findViewById(R.id.txtPrice)).setText(Format.formatCurrency(product.NettoPrice));
    					break;
    				default:
    					break;
    			}
            	((TextView)convertView.findViewById(R.id.txtStockAmount)).setText("(" + product.StockAmount + ")");
            	// Stock availability
            	ImageView onStockImage = (ImageView) convertView.findViewById(R.id.imgOnStock);
		    	// The icon resource is picked from the product by StockIconFactory.
		    	onStockImage.setImageResource(StockIconFactory.getStockIconResource(product));
		    	
		    	// Show favourite
		    	if(personalFavouriteRepo.exists(product.GNO))
		    	{
		    		((ImageView)convertView.findViewById(R.id.imgFavourite)).setVisibility(View.VISIBLE);
		    	}
		    	else 
		    	{
		    		((ImageView)convertView.findViewById(R.id.imgFavourite)).setVisibility(View.GONE);
		    	}
            	
            	// hide price and amount for guest
				if (Global.getStaticAuth().isSignedOnAsGuest()) {
					((TextView)convertView.findViewById(R.id.txtStockAmount)).setVisibility(View.GONE);
					((TextView)convertView.findViewById(R.id.txtPrice)).setVisibility(View.GONE);
				}
                
                // Store meta-data in the row to assist the click listener handler
                convertView.setTag(product);
                return convertView;
            }
            // otherwise jump into next section
            position -= countSection;
            // Advances only after a whole section, header included, has been skipped.
            ++sectionnum;
        }
        // Any position past the last row returns null.
        return null;
    }
    
}
