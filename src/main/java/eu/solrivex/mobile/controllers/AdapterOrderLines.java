/*
 * Binds a list of DocumentLine order lines to list rows, in either a read-only layout or an edit
 * layout that has a quantity field, chosen by the public EditMode flag. The constructors read the
 * signed-on user's price level once, and getView uses it to choose which price field each row
 * shows. Guest status, HWS preference and the concept group list are read from Global at bind
 * time. Callers set listeners through the setters: the remove, focus and edit callbacks are looked
 * up when an event fires. The thumb-view listener, however, is copied into each row's gesture
 * handler when the row is built, so it must be set before rows are drawn.
 */
package eu.solrivex.mobile.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnFocusClickListener;
import eu.solrivex.mobile.actions.OnLineRemovedClickListener;
import eu.solrivex.mobile.actions.OnThumbViewTouchListener;
import eu.solrivex.mobile.models.mainpage.ConceptGroup;
import eu.solrivex.mobile.models.mainpage.ConceptGroupList;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.utils.UserDetail;
import eu.solrivex.mobile.models.webshop.Product;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.DrawableManager;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.StockIconFactory;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

import java.util.HashMap;
import java.util.List;

public class AdapterOrderLines extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Global G = Global.getInstance();
    
	private Context context;
	private PersonalFavouriteRepository personalFavouriteRepo; 
	
	/**
	 * Mode is set to 1 here. getCount, getItem and onClick act on the lines only when Mode is 1.
	 * PrevForm stays null, so instant prices are always shown.
	 */
	public AdapterOrderLines(Context c, List<DocumentLine> list) {
        context = c;
        Lines = list;
        Mode = 1;
        PrevForm = null;
        
        // A missing auth summary or a missing user both give price level 0.
        this.Auth = G.getAuth(context);
        if (Auth !=null ){
        	if (Auth.User != null)
        		PriceLevel = Auth.User.PriceLevel;
        	else
        		PriceLevel = 0;
        }
        else
        	PriceLevel = 0;
        
        this.personalFavouriteRepo = new PersonalFavouriteRepository(c);
    }

    /**
     * Same as the two-argument constructor, but PrevForm is also stored. The value "history" hides
     * the instant-price field in getView.
     */
    public AdapterOrderLines(Context c, List<DocumentLine> list, String prevform) {
        context = c;
        Lines = list;
        Mode = 1;
        PrevForm = prevform;
        
        this.Auth = G.getAuth(context);
        if (Auth !=null ){
        	if (Auth.User != null)
        		PriceLevel = Auth.User.PriceLevel;
        	else
        		PriceLevel = 0;
        }
        else
        	PriceLevel = 0;
        
        this.personalFavouriteRepo = new PersonalFavouriteRepository(c);
    }
    
	public OnThumbViewTouchListener GetThumbViewTouchListener(){
		return this.thumbViewTouchListener;
	}
	
    public void setOnThumbViewTouchListener(OnThumbViewTouchListener listener) {
        thumbViewTouchListener = listener;
    }
	
    public void setOnLineRemovedClickListener(OnLineRemovedClickListener listener) {
    	lineRemovedListener = listener;
    }

    public void setOnFocusClickListener(OnFocusClickListener listener) {
    	focusClickListener = listener;
    }
    
    public void setOnKeyListener(View.OnKeyListener listener) {
    	onKeyListener = listener;
    }  
    
    /**
     * Any Mode other than 1 makes the list show as empty, even when Lines holds entries.
     */
    public int getCount() {
        if(Mode == 1)
            return Lines.size();
        
        return 0;
    }

    public DocumentLine getItem(int position) {
        if(Mode == 1)
            return Lines.get(position);
        
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up EditTextList, which getView never fills. An empty or null map gives null, and so
     * does a missing key.
     */
    public EditText getEditText(String hashkey){
    	if (this.EditTextList != null){
    		if (this.EditTextList.size() > 0)
    			return this.EditTextList.get(hashkey);
    	}
    	return null;
    }
    
    /**
     * A fresh row is inflated on every call and convertView is not reused, so every listener below
     * is attached to a new view and bound to this call's position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v;

  		 if (Global.debugLogging)
  			 Log.d("Weblink","AdapterOrderLines -> ConvertView created for position: "+position);
  		 
  		 if (this.EditMode)
  			 v = inflater.inflate(R.layout.orderline_edit, null); 
         else 
        	 v = inflater.inflate(R.layout.orderline, null);  

        	TextView lblPCS = null;
        	if (!this.EditMode){
        		lblPCS = (TextView)v.findViewById(R.id.lblPCS);
        		lblPCS.setText(Integer.toString(Lines.get(position).Pcs));
        	
        		// FASTBOX actions mark a line red when the quantity exceeds the stock. StockLevel
        		// is a string parsed as an int here, so 12 pieces against "10" gets the red
        		// border.
        		if(Constants.actionType == Constants.ActionType.FASTBOX && Lines.get(position).Pcs > Integer.parseInt(Lines.get(position).StockLevel)){
        			lblPCS.setBackgroundResource(R.drawable.rounded_image_with_border_red);
        		}
        	}
        	TextView lblUnit = (TextView)v.findViewById(R.id.lblUnit);
        	lblUnit.setText(Lines.get(position).Unit);
        	String informationPriceQuantity = "";
        	// Only a price quantity above 1 adds a unit suffix. For PriceQuantity 100 and unit
        	// "m", the suffix is " / ", then 100 formatted with no decimals, then " m". It is
        	// appended to whichever price is shown below.
        	if(Lines.get(position).PriceQuantity > (float)1.0){
        		informationPriceQuantity = " / " + Format.formatNumber(Lines.get(position).PriceQuantity, 0) + " " + Lines.get(position).Unit;
        	}
        	
            // ensure not to loose data when reclycling
        	v.setTag(Lines.get(position).GNO);
        	ImageView image = (ImageView)v.findViewById(R.id.icon);
        	Button picture = (Button)v.findViewById(R.id.btnPicture);
        	if (picture != null){
        		// The button's tag is the row position, which removeClickListener passes on to
        		// OnLineRemovedClick.
        		picture.setTag(position);
        		picture.setOnClickListener(removeClickListener);
        	}
        	
        	if (!this.EditMode){
            	final ImageView imgConceptProductLink = (ImageView)v.findViewById(R.id.imgConceptProductLink);
            	// If the Integer ConceptCode is < 0, there is a product and a linked page with the same GNO as the Concept
            	// If the Integer ConceptCode is > 0, there is a Picture Group with the ID of the ConceptCode 
            	
            	if (Lines.get(position).ConceptCode < 0){
            		imgConceptProductLink.setVisibility(View.VISIBLE);
            		imgConceptProductLink.setOnClickListener(new android.view.View.OnClickListener() {
    					@Override
    					public void onClick(View v){
    						Intent intent = new Intent(context, frmProductDetails.class);
    						intent.putExtra("GNO", Lines.get(position).ConceptArtNo);
    						intent.putExtra("position", position);
    						((Activity) context).startActivityForResult(intent, 0);
    					}
            		}); 
            	} else if (Lines.get(position).ConceptCode > 0){
            		// The concept group list is shared through Global and built and loaded on
            		// first use, so later rows and other screens reuse it.
            		if (G.conceptGroupList == null){
            			G.conceptGroupList = new ConceptGroupList(context);
            			G.conceptGroupList.loadList();
            		}
            		ConceptGroup CG = G.conceptGroupList.getItemById(Lines.get(position).ConceptCode);
            		if (CG == null)
            			imgConceptProductLink.setVisibility(View.GONE);
            		else {
            			imgConceptProductLink.setVisibility(View.VISIBLE);
            			// The group image URL is lowercased and its "/sz2/" segment is replaced by
            			// "/sz4/", so a different image size is fetched from the same path.
            			imgConceptProductLink.setImageBitmap(G.getImageBitmap("https://" + G.Host(context, true) + CG.ImageURL.toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/")));
            		}
            	} else
            		imgConceptProductLink.setVisibility(View.GONE);
        	}
        	
        	if (Lines.get(position).ImageURL != null){
            	// If the layout has an ImageView, it is handed to getImageBitmap. Otherwise the
            	// picture button's background is set from DrawableManager, wrapped in a new
            	// BitmapDrawable built from the fetched bitmap. An empty URL clears the ImageView;
            	// a null URL leaves both untouched.
            	if (image != null){
                	if (!Lines.get(position).ImageURL.equals(""))
                		G.getImageBitmap("https://" + G.Host(context, true)  + "/media/pics" + Lines.get(position).ImageURL.replace("\\", "/").replace(" ", "%20"), image);
                	else {
                    	image.setImageBitmap(null);
                	}
            	}
            	else {
            		if (picture != null){
            			Drawable thumb = DrawableManager.getInstance().fetchDrawable("https://" + G.Host(context, true)  + "/media/pics" + Lines.get(position).ImageURL.replace("\\", "/").replace(" ", "%20"));
            			if (thumb != null)
            				picture.setBackgroundDrawable(new BitmapDrawable(((BitmapDrawable)thumb).getBitmap()));
            			else
            				picture.setBackgroundDrawable(null);
            		}
            	}
            }
            
            TextView txtName = (TextView)v.findViewById(R.id.txtName);
            txtName.setText(Lines.get(position).Art_Text);
            // The HWS number is shown only for users with HWSAsDefault and a non-empty HWSNO. An
            // empty or null HWSNO falls back to the GNO in the same field.
            if(Global.getStaticAuth().User != null && Global.getStaticAuth().User.HWSAsDefault && Lines.get(position).HWSNO != null){
            	if(Lines.get(position).HWSNO.length() > 0){
            		TextView txtHWS = (TextView)v.findViewById(R.id.txtGNO);
            		txtHWS.setText("(" + Format.formatHWS(Lines.get(position).HWSNO) + ")");
            	} else {
            		TextView txtHWS = (TextView)v.findViewById(R.id.txtGNO);
            		txtHWS.setText("(" + Format.formatGNO(Lines.get(position).GNO) + ")");
            	}
            } else {
            	TextView txtGNO = (TextView)v.findViewById(R.id.txtGNO);
                txtGNO.setText("(" + Format.formatGNO(Lines.get(position).GNO) + ")");
            }

            // A PriceLevel that matches none of the four cases leaves the price field as the
            // layout defines it.
            switch (PriceLevel){
            case UserDetail.NONE:
            	TextView txtPrice0 = (TextView)v.findViewById(R.id.txtPrice);
            	txtPrice0.setText(""); 
            	txtPrice0.setVisibility(View.GONE);
            	break;
            case UserDetail.SALES_PRICE:
            	TextView txtPrice1 = (TextView)v.findViewById(R.id.txtPrice);
            	txtPrice1.setText(Format.formatCurrency(Lines.get(position).SalesPrice) + informationPriceQuantity);
                break;
            case UserDetail.INST_PRICE:
            	if("history".equals(PrevForm)){
            		TextView txtPrice2 = (TextView)v.findViewById(R.id.txtPrice);
                	txtPrice2.setVisibility(View.GONE);
            	} else {
            		TextView txtPrice2 = (TextView)v.findViewById(R.id.txtPrice);
                	txtPrice2.setText(Format.formatCurrency(Lines.get(position).Art_Price) + informationPriceQuantity);
            	}
            	break;
            case UserDetail.NETTO_PRICE:
            	TextView txtPrice3 = (TextView)v.findViewById(R.id.txtPrice);
            	txtPrice3.setText(Format.formatCurrency(Lines.get(position).NTNT) + informationPriceQuantity);
                break;
            }
            
            TextView txtStock = (TextView)v.findViewById(R.id.txtStockAmount);
            // The stock text is the raw StockLevel string followed by the localized "instock"
            // word. It is set even when the guest check below hides the field.
            txtStock.setText(Lines.get(position).StockLevel + " " + context.getResources().getString(R.string.instock));

            ImageView imgStock = (ImageView)v.findViewById(R.id.imgOnStock);
            if(Lines.get(position).OnStock != null){
            	imgStock.setImageResource(StockIconFactory.getStockIconResource(Lines.get(position)));
            } else {
            	imgStock.setVisibility(View.GONE);
            }
            
            ImageView imgFavourite = (ImageView)v.findViewById(R.id.imgFavourite);
            // The repository is queried for every bound row, so the star reflects the stored
            // favourites at bind time. INVISIBLE keeps the star's space in the row.
            if(this.personalFavouriteRepo.exists(Lines.get(position).GNO) == false){
            	imgFavourite.setVisibility(View.INVISIBLE);
            }
            else{
            	imgFavourite.setVisibility(View.VISIBLE);
            }
            
            // This runs after the price switch, so guests never see a price or stock amount,
            // whatever the price level.
            if (Global.getStaticAuth().isSignedOnAsGuest()){
                TextView txtPrice = (TextView)v.findViewById(R.id.txtPrice);
                txtPrice.setVisibility(View.GONE);
                TextView txtStockAmount = (TextView)v.findViewById(R.id.txtStockAmount);
                txtStockAmount.setVisibility(View.GONE);
            }
            
            // A positive AmmountChange turns the stock amount bold. The typeface is never reset,
            // but each row is a fresh inflate, so no bold state carries over.
            if(Lines.get(position).AmmountChange > 0){
            	TextView txtStockAmount = (TextView)v.findViewById(R.id.txtStockAmount);
            	Typeface typeface = txtStockAmount.getTypeface();
            	txtStockAmount.setTypeface(typeface, Typeface.BOLD);
            }
            
           	int i = 0;
           	if (Global.debugLogging){
           		Log.d("Weblink","-- Row Position (" + position + ") -------------------------------------");
	           	for ( DocumentLine line : this.Lines ){ 
	           		Log.d("Weblink","Document Line ("+i+"): " + line.GNO + " " + line.Pcs);
	           		i++;
	           	}
           	}
           		
           	if (this.EditMode){
               	EditText pcs = (EditText)v.findViewById(R.id.txtPCS);
               	if (pcs != null){
               		pcs.setText(Integer.toString(Lines.get(position).Pcs));
               		pcs.setTag(position);
               		
               		// The watcher is added after setText, so filling the field does not write
               		// back. Later edits parse the text into this line's Pcs. Empty text is
               		// skipped, and unparsable text is logged and leaves Pcs unchanged.
               		pcs.addTextChangedListener(new TextWatcher() {
               			@Override
               			public void afterTextChanged(Editable s) {
               				if (s.toString().length()>0){
           						try {
           							Lines.get(position).Pcs = Integer.parseInt(s.toString());
           						} catch (Exception e){
           							Log.e("Weblink","" + e);
           						}
                			}
               			}
                  
               			@Override
               			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               			}

               			@Override
               			public void onTextChanged(CharSequence s, int start, int before, int count) {
               			}
               		});
               		
               		// Gaining focus reports the field and its position through
               		// OnLineEditFieldClick. Losing focus is ignored.
               		pcs.setOnFocusChangeListener(
               			new View.OnFocusChangeListener() {
									@Override
               				public void onFocusChange(View v, boolean hasFocus) {
               					if (hasFocus){
	               					if (lineRemovedListener != null)
	               						lineRemovedListener.OnLineEditFieldClick(v, position);               					}
               				}
               			});
               	}

           	}
        	
            
            // Add GestureDetector
            final GestureDetector gestureDetectorCL = new GestureDetector( new myGestureDetector(context, v, thumbViewTouchListener, position));

            // Every touch is fed to the gesture detector, and both branches return true, so the
            // row consumes all touch events. Taps reach listeners only through the gesture
            // callbacks, not through normal click handling.
            v.setOnTouchListener(
        		new View.OnTouchListener() {
		    		 @Override
		        	 public boolean onTouch(View v, MotionEvent event) {
		        		if (gestureDetectorCL.onTouchEvent(event)) {
		        			return true;
		        		} else
		        			return true;
		        	 }		
	            }
            );
        
        return v;
    }

    /**
     * Turns raw gestures on one row into OnSwipeLeft, OnSwipeRight, OnClick and OnLongPress calls
     * that carry the row's position. v and Index are fixed when getView builds the row.
     */
    class myGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	
		private static final int SWIPE_MIN_DISTANCE = 40;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 50;

		private OnThumbViewTouchListener thumbViewTouchListener;
		private View v = null;
		private int Index;
		
		public myGestureDetector(Context context,
				View V, OnThumbViewTouchListener thumbViewTouchListener, int Index) {
			super();
			this.v = V;
			this.thumbViewTouchListener = thumbViewTouchListener;
			this.Index = Index;
		}

		/**
		 * A fling counts as a swipe only when it moves more than 40 px horizontally and its
		 * horizontal speed exceeds 50. For example, a press at x=300 and release at x=200 with
		 * velocityX -800 gives 100 > 40 and 800 > 50, so OnSwipeLeft(800, Index) is called. Any
		 * exception, including one from a missing listener, is swallowed, and the fling is still
		 * reported as handled.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (Global.debugLogging){
				Log.e("Weblink","VelocityX: " + Float.toString(velocityX));
				Log.e("Weblink","VelocityY: " + Float.toString(velocityY));
				Log.e("Weblink","Swipe min distance: " + Integer.toString(SWIPE_MIN_DISTANCE));
				Log.e("Weblink","Math.abs(velocityX): " + Float.toString(Math.abs(velocityX)));
				Log.e("Weblink","SWIPE_THRESHOLD_VELOCITY: " + Integer.toString(SWIPE_THRESHOLD_VELOCITY));
				Log.e("Weblink","SWIPE_MIN_DISTANCE: " + Integer.toString(SWIPE_MIN_DISTANCE));
			}
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
							thumbViewTouchListener.OnSwipeLeft(Math
									.abs(velocityX), this.Index);
							if (Global.debugLogging)
								Log.d("Weblink","ThumbView.onFling: Swipe Left");
							return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
							thumbViewTouchListener.OnSwipeRight(Math
									.abs(velocityX), this.Index);
							if (Global.debugLogging)
								Log.d("Weblink","ThumbView.onFling: Swipe Right");
							return true;
				}
			} catch (Exception e) {
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (lineRemovedListener != null)
				lineRemovedListener.OnLineEditFieldClick((EditText)v.findViewById(R.id.txtPCS), this.Index );
			
			if ( thumbViewTouchListener != null){
				thumbViewTouchListener.OnClick(v, this.Index, 0);
				if (Global.debugLogging)
					Log.d("Weblink","onSingleTapConfirmed:" + v.toString());
				return true;
			} else
			 return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			if ( thumbViewTouchListener != null){
				thumbViewTouchListener.OnLongPress(v, this.Index);
				if (Global.debugLogging)
					Log.d("Weblink","OnLongPress:" + v.toString());
			} 
		}
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    private OnThumbViewTouchListener thumbViewTouchListener;
    private OnLineRemovedClickListener lineRemovedListener = null;
    private OnFocusClickListener focusClickListener = null;
    private View.OnKeyListener onKeyListener = null;
    
    private int viewID;
    /**
     * Public, so callers can switch the list off. Every value except 1 makes the adapter report no
     * rows.
     */
    public int Mode = 0;
    public boolean EditMode = false;
    public boolean isSignedOn = false;
    private String PrevForm;
    
    private List<DocumentLine> Lines = null;
    private AuthenticationSummary Auth;
    private int PriceLevel;
    /**
     * Public so callers can register fields by key for getEditText; getView itself never adds
     * entries.
     */
    public HashMap<String, EditText> EditTextList = new HashMap<String, EditText>();
    
    /**
     * The clicked view's tag must be an Integer position, as set on the picture button in getView.
     * The list is refreshed even when no listener is set.
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		Integer tag = (Integer) v.getTag();
    		if (lineRemovedListener != null){
    			lineRemovedListener.OnLineRemovedClick(tag);
    		}
    		notifyDataSetChanged();
    	}
    };

    public View.OnClickListener updateLines(){
    	return null;
    };
    
    /**
     * Expects the focused view to carry an Integer tag, and passes it on unchanged.
     */
    public View.OnFocusChangeListener editFocusClickListener = new View.OnFocusChangeListener() {
    	public void onFocusChange(View v, boolean hasFocus) {
    		Integer tag = (Integer) v.getTag();
    		if (focusClickListener != null){
    			focusClickListener.OnFocusClick(v, tag);
    		}
    	}
    };
    
	public void onClick(View v) {
		if(Mode == 1)
		{
			Product p = (Product)v.getTag();
			Lines.remove(p);	// Remove the selected product object.
		}
			
		// The list is refreshed after every click routed here, whatever the Mode.
		notifyDataSetChanged();
	}
	


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Selecting position 1 lets the list pass focus into its children and focuses that row's
		// quantity field. Any other position takes focus back to the list itself, but only if the
		// list does not already have it.
		if(position == 1){			    
		    parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		    EditText pcs = (EditText)view.findViewById(R.id.txtPCS);
		    // The read-only layout has no quantity field.
		    if (pcs != null)
		    	pcs.requestFocus();
		} else {
			if (!parent.isFocused()) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			    parent.requestFocus();
		    }
			
	
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With no selection, the list again takes focus ahead of its rows, so no quantity field
		// keeps focus.
		parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

	public void onFocusChange(View v, boolean hasFocus) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
