/*
 * A bottom navigation bar built from one inflated layout that holds three icon groups (webshop,
 * my-solar, find-solar), of which setMenuType shows only the one it is given. The constructor
 * looks up every group and button, wires the click listeners, and fills the cart and inbox badges
 * from the shared Document and inbox list. A button click starts its target screen for result,
 * unless the hosting activity already is that screen. It then tries to show a progress indicator
 * on the hosting MasterActivity and calls G.goHome with that activity. setSelectedMenuBotton reads
 * selectedMenuType, so button highlighting follows the group set by the last setMenuType call.
 */
package eu.solrivex.mobile.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.findsolar.frmBranchList;
import eu.solrivex.mobile.views.findsolar.frmBranchOnMap;
import eu.solrivex.mobile.views.historyfavourites.frmFavouritesList;
import eu.solrivex.mobile.views.historyfavourites.frmHistory;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;
import eu.solrivex.mobile.views.mysolar.frmInboxList;
import eu.solrivex.mobile.views.mysolar.frmMyContacts;
import eu.solrivex.mobile.views.webshop.frmOrderLines;

public class BottomMenu extends LinearLayout{

	/**
	 * Shared Global singleton, used by the click handlers for the progress indicator and for
	 * goHome.
	 */
	private Global G=Global.getInstance();
	private RelativeLayout rlProducts;
	private RelativeLayout rlHistory;
	private RelativeLayout rlFavourites;
	private RelativeLayout rlCart;
	/**
	 * Cart badge image, drawn by updateCartAmount from the number of document lines.
	 */
	private ImageView btnBadge;

	private RelativeLayout rlMyContact;
	private RelativeLayout rlInbox;
	/**
	 * Unread-message badge, shown only when the unread count is above zero.
	 */
	private ImageView imgInboxBadge;

	private RelativeLayout rlNearest;
	private RelativeLayout rlAllMap;
	

	/**
	 * Container views for the three icon groups; setMenuType toggles their visibility.
	 */
	private View menu_bottom_webshop;
	private View menu_bottom_mysolar;
	private View menu_bottom_findsolar;

	/**  Selected menu type, see {@link #setMenuType(int)} for values.  */
	private int selectedMenuType = 0;

	/**
	 * The two-argument constructor is the one the framework calls when this view is declared in an
	 * XML layout.
	 */
	public BottomMenu(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		
		LayoutInflater li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this LinearLayout,
		// which is what lets the findViewById lookups below find them.
		li.inflate(R.layout.menu_bottom_master,this);

		
		menu_bottom_webshop = findViewById(R.id.menu_bottom_webshop);
		menu_bottom_mysolar = findViewById(R.id.menu_bottom_mysolar);
		menu_bottom_findsolar = findViewById(R.id.menu_bottom_findsolar);
		
		//shop menu 
		rlProducts = (RelativeLayout)findViewById(R.id.rlProducts);
		rlHistory = (RelativeLayout)findViewById(R.id.rlHistory);
		rlFavourites = (RelativeLayout)findViewById(R.id.rlFavourites);
		rlCart = (RelativeLayout)findViewById(R.id.rlCart);
		btnBadge = (ImageView)findViewById(R.id.btnBadge);
		
		//my solar menu
		rlMyContact = (RelativeLayout)findViewById(R.id.rlMyContact);
		rlInbox = (RelativeLayout)findViewById(R.id.rlInbox);
		imgInboxBadge = (ImageView)findViewById(R.id.imgInboxBadge);

		//find solar menu
		rlNearest = (RelativeLayout)findViewById(R.id.rlNearest);
		rlAllMap = (RelativeLayout)findViewById(R.id.rlAllMap);
		
		// The cart button starts highlighted until setSelectedMenuBotton is called.
		rlCart.setPressed(true);

		// Must run after all the lookups above, because every listener is attached through these
		// fields.
		setupButtonEvents();
		
		//			Set Cart badge	  
		updateCartAmount(context);
		
		updateInboxBadge();

	}

	/**
	 * Specifies which menu group is selected. 1: shopping mall; 2:mysolar, 3:find solar
	 * @param menuTypeId Menu ID
	 */
	public void setMenuType(int menuTypeId)
	{
		// Stored before the switch so that later setSelectedMenuBotton calls highlight buttons
		// within this same group.
		this.selectedMenuType=menuTypeId;
		
		switch (this.selectedMenuType) {
		case MasterActivity.MENU_WEBSHOP://Shopping malls
			//Set visibility for icon groups
			menu_bottom_webshop.setVisibility(View.VISIBLE);
			menu_bottom_mysolar.setVisibility(View.GONE);
			menu_bottom_findsolar.setVisibility(View.GONE);
			
			
			TextView lblCart =  (TextView) findViewById(R.id.lblCart);
			
			// In FASTBOX mode, history and favourites are hidden and the cart label reads fastbox.
			// Otherwise both are shown again and the label is reset, so a repeated call after a
			// mode change restores the normal layout.
			if(Constants.actionType == Constants.ActionType.FASTBOX){
				rlHistory.setVisibility(View.GONE);
				rlFavourites.setVisibility(View.GONE);

				
				lblCart.setText(R.string.fastbox);
			}
			else{
				rlHistory.setVisibility(View.VISIBLE);
				rlFavourites.setVisibility(View.VISIBLE);
				
				lblCart.setText(R.string.shopping_cart);
			}

			break;
			
		case MasterActivity.MENU_MYSOLAR://My solar 
			//Set visibility for icon groups
			menu_bottom_webshop.setVisibility(View.GONE);
			menu_bottom_mysolar.setVisibility(View.VISIBLE);
			menu_bottom_findsolar.setVisibility(View.GONE);
			break;
		case MasterActivity.MENU_FINDSOLAR://Find a Solar branch 
			//Set visibility for icon groups
			menu_bottom_webshop.setVisibility(View.GONE);
			menu_bottom_mysolar.setVisibility(View.GONE);
			menu_bottom_findsolar.setVisibility(View.VISIBLE);
			break;
		// Any id that matches none of the three MasterActivity constants hides every group.
		default:
			menu_bottom_webshop.setVisibility(View.GONE);
			menu_bottom_mysolar.setVisibility(View.GONE);
			menu_bottom_findsolar.setVisibility(View.GONE);
			break;
		}
	}
	
	
	/**
	 * Update inbox badge with the number of unread messages
	 */
	public void updateInboxBadge()
	{
		try{
			// An exception from reading the inbox or building the bitmap lands in the catch below
			// and hides the badge instead of propagating.
			int amount= Global.getInboxMessageList(getContext()).getUnreadCount();
			// For example, 3 unread messages build and show a badge for 3, while 0 hides it.
			if(amount>0) {
				Bitmap b=Global.buildBadgeIcon(getContext(), amount);
				imgInboxBadge.setImageBitmap(b);
				imgInboxBadge.setVisibility(View.VISIBLE);
			}
			else
				imgInboxBadge.setVisibility(View.GONE);
		}
		catch(Exception ex){
			imgInboxBadge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The index is relative to the current group. In webshop, 0 is products, 1 history, 2
	 * favourites and 3 cart; in my-solar, 0 is contacts and 1 inbox; in find-solar, 0 is nearest
	 * and 1 map. Every button in the group is reassigned, so an index past the last button, such
	 * as 5, un-presses them all; a negative index changes nothing.
	 */
	public void setSelectedMenuBotton (int selectedbotton) 
	{
		if(selectedbotton<0)return;
		
		switch (this.selectedMenuType) {
		case MasterActivity.MENU_WEBSHOP:
			this.rlProducts.setPressed(selectedbotton==0);
			this.rlHistory.setPressed(selectedbotton==1);	
			this.rlFavourites.setPressed(selectedbotton==2);
			this.rlCart.setPressed(selectedbotton==3);
			
			break;
		case MasterActivity.MENU_MYSOLAR: 
			this.rlMyContact.setPressed(selectedbotton==0);	
			this.rlInbox.setPressed(selectedbotton==1);
			
			break;

		case MasterActivity.MENU_FINDSOLAR: 
			this.rlNearest.setPressed(selectedbotton==0);
			this.rlAllMap.setPressed(selectedbotton==1);
			
			break;
		default:
			break;
		}
	}

	// Setup button click events for all menu groups
	private void setupButtonEvents() 
	{

		rlProducts.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Only this listener highlights its own button, and it does so before the early
				// return.
				setSelectedMenuBotton(0);

				// On the screen of its own the button does nothing.
				if(((Activity) v.getContext()).getClass().getName().equals(frmFrontpage.class.getName())) return;

				// The hosting context is cast to Activity in every handler, so this bar only works
				// inside an Activity.
				if (Global.debugLogging) Log.d("Weblink","Classname: "+v.getContext().getClass().getName());

				// Unlike the other buttons, the front page is started only when its isActive flag
				// is false, and the handler goes on to the progress and goHome steps either way.
				if (!frmFrontpage.isActive) {
					Intent i = new Intent(v.getContext(), frmFrontpage.class);
					((Activity) v.getContext()).startActivityForResult(i, 0);
				}

				// The cast chain needs the button's parent to be a LinearLayout whose context is a
				// MasterActivity; any failure is swallowed, so navigation still proceeds without a
				// progress indicator.
				try {
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				} catch (Exception e) {

				}

				G.goHome((Activity) v.getContext());
			}
		});

		rlHistory.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Comparing class names stops a second copy of the history screen from being
				// started on top of itself.
				if (((Activity)v.getContext()).getClass().getName().equals(frmHistory.class.getName()))
					return;
				Intent i = new Intent(v.getContext(), frmHistory.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);
				
				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {}
				
				G.goHome((Activity) v.getContext());
			}
		});

		rlFavourites.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if((((Activity) v.getContext()).getClass().getName()).equals(frmFavouritesList.class.getName()))
					return;

				Intent i = new Intent(v.getContext(), frmFavouritesList.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);
				
				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {}
				G.goHome((Activity) v.getContext());
			}
		});

		rlCart.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if((((Activity) v.getContext()).getClass().getName()).equals(frmOrderLines.class.getName()))
					return;

				Intent i = new Intent(v.getContext(), frmOrderLines.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);
				
				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {}
				
				G.goHome((Activity) v.getContext());
			}
		});

		
		//==============Find Solar==================================
		
		rlAllMap.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				
				if((((Activity) v.getContext()).getClass().getName()).equals(frmBranchOnMap.class.getName()))
					return;

				Intent i = new Intent(v.getContext(), frmBranchOnMap.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);
				
				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {}
				G.goHome((Activity) v.getContext());
				
			}
		});
		
		//==============MySolar==================================
		rlInbox.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				
				if((((Activity) v.getContext()).getClass().getName()).equals(frmInboxList.class.getName()))
					return;

				// Creating an empty Intent and then calling setClass targets the same component as
				// the two-argument Intent constructor used by the webshop buttons.
				Intent i = new Intent();
				i.setClass(v.getContext(), frmInboxList.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);
				
				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {}
				G.goHome((Activity) v.getContext());
				
			}
		});
		
		rlMyContact.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				
				if((((Activity) v.getContext()).getClass().getName()).equals(frmMyContacts.class.getName()))
					return;

				Intent i = new Intent();
				i.setClass(v.getContext(), frmMyContacts.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);
				
				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {}
				G.goHome((Activity) v.getContext());
				
			}
		});
		
		
		rlNearest.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				
				if((((Activity) v.getContext()).getClass().getName()).equals(frmBranchList.class.getName()))
					return;

				Intent i = new Intent();
				i.setClass(v.getContext(), frmBranchList.class);
				((Activity) v.getContext()).startActivityForResult(i, 0);

				try{
					MasterActivity m=(MasterActivity) ((LinearLayout) v.getParent()).getContext();
					m.Progress=G.showProgress(m, getContext());
				}catch(Exception e) {
					// Only this handler logs the failed progress setup; the other handlers ignore
					// it silently.
					e.printStackTrace();
				}
				G.goHome((Activity) v.getContext());
				
			}
		});

	}
	
	/**
	 * Updates cart amount
	 * @param context
	 */
	public void updateCartAmount(Context context)
	{
		// The badge reflects the current document's line count. With 2 lines it shows a badge for
		// 2, while an empty or null Lines list clears the image. When the document is null, the
		// badge keeps whatever image it already had.
		Document doc= Document.getInstance(context);
		if(doc!=null){
			if(doc.Lines!=null)
			{
				if(doc.Lines.size()>0){
					
					if(btnBadge!=null)
					{
						btnBadge.setImageBitmap( Global.buildBadgeIcon(context, doc.Lines.size()) );
					}
				}
				else 
				{
					try{
						btnBadge.setImageBitmap(null);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

			}else{
				btnBadge.setImageBitmap(null);
			}
		}
	}

}
