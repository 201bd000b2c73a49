/*
 * Shows the shopping cart held by the Document singleton as a list, lets the user change
 * quantities or remove lines, and starts checkout. onCreate wires the toolbar, cart-change,
 * keyboard, checkout and context-menu listeners. loadDocument rebuilds the adapter and the totals
 * from Document.getInstance whenever the cart changes or the activity resumes. The editMode flag
 * is the shared state: editBasket snapshots the lines into TempLines and turns it on, then
 * editDone writes the typed quantities back or editCancel restores the snapshot, and each turns it
 * off again. Checkout may show a small-order-fee prompt, then an optional disclaimer, and opens
 * the order-head screen only when the cart has lines.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnCartChanged;
import eu.solrivex.mobile.actions.OnKeyboardVisibillityChanged;
import eu.solrivex.mobile.actions.OnLineRemovedClickListener;
import eu.solrivex.mobile.actions.OnProductAddedToCartListener;
import eu.solrivex.mobile.actions.OnThumbViewTouchListener;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterOrderLines;
import eu.solrivex.mobile.models.fastbox.Scale;
import eu.solrivex.mobile.models.fastbox.SmallOrderFee;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.repositories.FastboxRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.fastbox.frmFastboxOrderHead;

import java.util.LinkedList;

public class frmOrderLines extends MasterActivity {
	
	private AdapterOrderLines OIA = null;
    private int llBottomInfoHeight;
    /**
     * isKeyboardShowing lets each keyboard callback act only on a real change of state. editMode
     * decides whether the list shows editable quantity fields and what the toolbar and checkout
     * buttons do.
     */
    private boolean isKeyboardShowing = false, editMode = false;
    
    private LayoutInflater inflaterAdd;
    private View layoutAdd;
    
    private ListView LV = null;
    private ProductDetail selectedProduct;
    
	/**
	 * Snapshot of the cart lines taken by editBasket, built by calling copy() on each line.
	 * editCancel rebuilds Document.Lines from it, so it must be filled before editCancel runs.
	 */
	private LinkedList<DocumentLine> TempLines;
	/**
	 * A single Dialog is reused for the service-article disclaimer. It is created before
	 * super.onCreate and dismissed in onPause.
	 */
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		dialog = new Dialog(this);
		super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.shopping_cart));
		setContentView(R.layout.frmorderlines);
        super.setSelectedMenuButton(3);
        
        setupEnabled();
        
        // Both toolbar buttons depend on editMode. Right enters edit mode or commits the edits,
        // left opens the add-product panel or discards the edits. setupEnabled then relabels the
        // buttons for the new mode.
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			@Override
			public void onRightActionButtonClick(View view) {
				if (!editMode) editBasket();
	        	else editDone();
	    		setupEnabled();
			}
			
			@Override
			public void onLeftActionButtonClick(View view) {
				if (!editMode) showAddProductForm();
	        	else editCancel();
	    		setupEnabled();
			}
		});
        
        
        // After a removal the soft keyboard is set to always hidden. After an addition it is only
        // hidden when the window is entered.
        super.setOnCartChanged(new OnCartChanged() {
			@Override
			public void OnProductRemoved() {
				loadDocument();
		        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
			
			@Override
			public void OnProductAdded() {
				loadDocument();
		        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		});
        
        // While the keyboard is up, the checkout, subtotal and surcharge rows are hidden to give
        // the list room. Global.isKeyboardShowing mirrors the local flag for other code.
        super.setOnKeyboardVisibillityChanged(new OnKeyboardVisibillityChanged() {
        	@Override
        	public void OnKeyboardVisible(View view) {
        		if (isKeyboardShowing) return;
                Log.d("Weblink", "OnKeyboardVisible.isKeyboardShowing:" + Global.isKeyboardShowing );
                Global.isKeyboardShowing = true;
                ((RelativeLayout) findViewById(R.id.rlCheckout)).setVisibility(View.GONE);
            	((RelativeLayout) findViewById(R.id.rlSubAmount)).setVisibility(View.GONE);
            	((RelativeLayout) findViewById(R.id.rlSurcharge)).setVisibility(View.GONE);
                LV.refreshDrawableState();
                LV.invalidate();
                setupEnabled();
                // Focus is given back to the view named by the callback after the rows were
                // collapsed.
                view.requestFocusFromTouch();
                isKeyboardShowing = true;
			}

			@Override
			public void OnKeyboardHidden() {
				if (!isKeyboardShowing) return;
                Log.d("Weblink", "OnKeyboardHidden.isKeyboardShowing:" + Global.isKeyboardShowing );
                Global.isKeyboardShowing = false;
                ((RelativeLayout) findViewById(R.id.rlCheckout)).setVisibility(View.VISIBLE);
            	((RelativeLayout) findViewById(R.id.rlSubAmount)).setVisibility(View.VISIBLE);
            	((RelativeLayout) findViewById(R.id.rlSurcharge)).setVisibility(Global.show_MetalSurcharges ? View.VISIBLE : View.GONE);
                LV.refreshDrawableState();
                LV.invalidate();
                setupEnabled();
                isKeyboardShowing = false;
			}
		});
        
        
        // The field is used by the keyboard callbacks and by editCancel. loadDocument and editDone
        // look the list up again themselves.
        LV = (ListView) findViewById(R.id.LV);
        
		inflaterAdd = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutAdd = inflaterAdd.inflate(R.layout.frmaddarticlenumber, (ViewGroup) findViewById(R.id.LayoutRoot));

        // Start outside edit mode so the first loadDocument builds a read-only list.
        editMode = false;
        
        loadDocument();
        
        G.setOnProductAddedToCartListener(new OnProductAddedToCartListener() {
			
			@Override
			public void OnProductAdded() {
				loadDocument();
			}
		});
        
        
        // The same button empties the cart in edit mode, after confirmation, and starts checkout
        // otherwise.
        Button btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
        btnCheckOut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editMode){
					AlertDialog.Builder builder = new AlertDialog.Builder(frmOrderLines.this);
					builder.setTitle(getResources().getString(R.string.empty_cart));
					builder.setMessage(getResources().getString(R.string.empty_cart_question));
					builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Document doc = Document.getInstance(getApplicationContext());
								// A missing document or line list is skipped. The list is reloaded
								// in either case.
								if(doc != null && doc.Lines != null){
									doc.Lines.clear();
									doc.saveDocumentInstance(getApplicationContext());
								}
								loadDocument();
								dialog.dismiss();
							}});
					builder.setNegativeButton(getResources().getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) { dialog.cancel(); dialog.dismiss(); }});
					builder.create().show();
					
					updateCartAmount();
					
				} else {
					// For FASTBOX orders the availability check must pass first. If it fails, an
					// alert ends the checkout before any fee or disclaimer step.
					if (Constants.actionType == Constants.ActionType.FASTBOX && !Document.getInstance(getApplicationContext()).DoAtpCheck(getApplicationContext())) {
						G.alert(frmOrderLines.this, R.string.fastbox, R.string.fastbox_not_avail);
					} else {
						// Check minimum order fee for FASTBOX orders
						SmallOrderFee soFee = null;
						Document doc = Document.getInstance(getApplicationContext());
						
						FastboxRepository fRe = new FastboxRepository(getApplicationContext());
						// The fee table is loaded only for FASTBOX orders. For other action types
						// soFee stays null and checkout continues directly.
						if (Constants.actionType == Constants.ActionType.FASTBOX) soFee = fRe.loadSmallOrderFee(FastboxRepository.OrderType.FASTBOX, doc.Account_No, 0, 0, 0);
						
						if (soFee != null && soFee.Scale != null) {
							String curr = soFee.Currency;
							float nettoTotalAmount = doc.getNettoTotalAmount();
							float scalePrice = 0;
					        float scaleValue = 0;
							// Scales are scanned in list order and the first whose ScaleValue
							// exceeds the net total is used. Example: with scales (50, price 10)
							// then (100, price 5), a total of 70 gives fee 5 and threshold 100. A
							// total of 120 matches none and leaves scalePrice at 0.
							for(Scale scale : soFee.Scale) {
								if (nettoTotalAmount < scale.ScaleValue) {
									scalePrice = scale.Price;
									scaleValue = scale.ScaleValue;
									break;
								}
							}
							
							// No matching scale, or a zero price, skips the prompt.
							if (scalePrice > 0) {
								String soText;
								// Users at price level 0 get the no-price wording. Both formats
								// receive the same three arguments: threshold, currency and fee.
								if (Global.getStaticAuth().User.PriceLevel == 0) {
									soText = String.format(getResources().getString(R.string.small_order_fee_format_no_price), scaleValue, curr, scalePrice);
								} else {
									soText = String.format(getResources().getString(R.string.small_order_fee_format), scaleValue, curr, scalePrice);
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(frmOrderLines.this);
								builder.setTitle(R.string.small_order_fee_title)
										.setMessage(soText)
										.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												continueCheckOut();
											}
										})
										.create().show();
								// The return means continueCheckOut runs only from the OK button,
								// not also straight away.
								return;
							}
						}

						continueCheckOut();
					}
					
				}
			}
		});
	
        
		LV.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
          	  // A row tag may be a String id or a ProductDetail, whose GNO is used. Rows without a
          	  // tag build no menu and leave selectedProduct unchanged.
          	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
          	  if (info.targetView.getTag() != null) {
          		 String id = "";
          		 if (info.targetView.getTag() instanceof String) {
          			id = (String) info.targetView.getTag();
          		 } else if (info.targetView.getTag() instanceof ProductDetail) {
          			id = ((ProductDetail) info.targetView.getTag()).GNO;
          		 }
          		 selectedProduct = G.onCreateContextMenu(menu, v, menuInfo, id);
          	  }
            }	
            
		});
		
		
		setupEnabled();
		
		if (Global.show_MetalSurcharges)
			((RelativeLayout) findViewById(R.id.rlSurcharge)).setVisibility(View.VISIBLE);
		else
			((RelativeLayout) findViewById(R.id.rlSurcharge)).setVisibility(View.GONE);
	}

	
	/**
	 * The disclaimer is shown only when the global flag is on and the
	 * "hideservicearticledislaimer" preference is false. OK goes on to saveAndOpenDocumentHead,
	 * Cancel just closes the dialog. Without the disclaimer, the document head opens directly.
	 */
	private void continueCheckOut() {
        if (Global.show_ServiceArticlesDisclaimer) {
        	if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("hideservicearticledislaimer", false)) {
        		dialog.setContentView(R.layout.frmservicearticledisclaimer);
        		dialog.setTitle(getResources().getString(R.string.disclaimer));
        		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        		ImageView imgDontShow = (ImageView) dialog.findViewById(R.id.imgDontShow);
        		btnOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveAndOpenDocumentHead();
						dialog.dismiss();
					}
				});
        		btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
        		// Each tap flips the stored preference, commits it synchronously and swaps the
        		// checkbox image to match. The opt-out takes effect at the next checkout.
        		imgDontShow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean dontShowNowBool = !prefs.getBoolean("hideservicearticledislaimer", false);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putBoolean("hideservicearticledislaimer", dontShowNowBool);
						edit.commit();
						// v is the tapped image itself, so findViewById on it returns that same
						// view.
						ImageView imgDontShow = (ImageView) v.findViewById(R.id.imgDontShow);
						imgDontShow.setBackgroundDrawable(dontShowNowBool ? getResources().getDrawable(R.drawable.iphone_checkbox_checked) : getResources().getDrawable(R.drawable.iphone_checkbox_unchecked));
					}
				});
        		dialog.show();
			} else {
				saveAndOpenDocumentHead();
			}
        } else {
	    	saveAndOpenDocumentHead();
        }
        updateCartAmount();
	}
	
	/**
	 * A non-empty cart opens the FASTBOX or the regular order head with request code 0, chosen by
	 * the action type. An empty cart shows a toast. A null line list opens nothing.
	 */
	private void saveAndOpenDocumentHead() {
        Document doc = Document.getInstance(getApplicationContext());
        if (doc.Lines != null) {
        	if (doc.Lines.size() > 0) {
        		Intent i;
        		if (Constants.actionType == Constants.ActionType.FASTBOX) {
        			i = new Intent(getApplicationContext(), frmFastboxOrderHead.class);
        		} else {
        			i = new Intent(getApplicationContext(), frmOrderHead.class);
        		}
        		startActivityForResult(i, 0);
        	}
        	else {
        		Toast.makeText(this, getResources().getString(R.string.cart_is_empty), Toast.LENGTH_LONG).show();
        	}
        }
        updateCartAmount();
	}
	
	
    @Override
    public void onStart() {
    	super.onStart();
    	tracker.trackPageView("/MainMenu/WebShop/Cart");
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Reloading on resume shows cart changes made on other screens.
    	loadDocument();
    }
    
	@Override
    protected void onPause() {
        super.onPause();
		// Both dialogs are dismissed so they are not left attached to a paused window.
		if (dialog != null) dialog.dismiss();
		if (Progress != null) Progress.dismiss();
    }
	
	
	@Override
    protected void onPostResume() {
        super.onPostResume();

        llBottomInfoHeight = ((RelativeLayout) findViewById(R.id.llBottomInfo)).getHeight();
    }
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open add-product panel and consumes the key. Otherwise normal back
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && super.isAddProductPanelVisible()) {
			super.hideAddProductPanel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	private void showAddProductForm() {
		super.showAddProductPanel();
	}
	
	
	
	/**
	 * Relabels the toolbar, snapshots the current lines into TempLines, saves the document and
	 * reloads the list in edit mode.
	 */
	private void editBasket(){
		super.setTopRightActionButtonText(" "+getResources().getString(R.string.done)+" ");
        super.setTopLeftActionButtonText(" "+getResources().getString(android.R.string.cancel)+" ");
		
		Document document = Document.getInstance(getApplicationContext());
		
		TempLines = new LinkedList<DocumentLine>();
		if(document.Lines.size() > 0 ){
			for(int i=0; i < document.Lines.size(); i++){
				TempLines.add(document.Lines.get(i).copy());
			}
		}
		
		document.saveDocumentInstance(getApplicationContext());
		
		// Toggled, not set. The toolbar only calls this when editMode is false, so it turns edit
		// mode on.
		editMode =!editMode;
		
		loadDocument();
		setupEnabled(); 
	}

	/**
	 * Reads each row's quantity box and writes it back to the line whose index is stored in the
	 * box tag. Quantities are rounded up to whole packings unless the line is cable cutting.
	 * Example: with Packing 10, a typed 23 gives 2 packings, so Pcs becomes 30. A typed 20 stays
	 * 20, and a cable-cutting line keeps 23.
	 */
	private void editDone(){
		Document doc = Document.getInstance(getApplicationContext());
		ListView LV = (ListView) findViewById(R.id.LV);
		
    	int row;
    	EditText box;
    	
    	int index = 0;
    	int pcs = 0;
    	
    	boolean showHighPriceWarning = false;
    	
    	// Only the row views currently attached to the list are visited. Each row's box tag maps
    	// it to a position in doc.Lines.
    	for (row=0; row<LV.getChildCount();row++) {
    		box = (EditText) LV.getChildAt(row).findViewById(R.id.txtPCS);
    		index = Integer.parseInt(box.getTag().toString());
            try {
            	pcs = Integer.parseInt(box.getText().toString());
            	// A packing of 0 becomes 1 so the division and modulo below cannot divide by zero.
            	if (doc.Lines.get(index).Packing == 0) doc.Lines.get(index).Packing = 1; // If packing is 0, set it to 1!!!
            	if(pcs > 0){
            		if(pcs % doc.Lines.get(index).Packing != 0 && !doc.Lines.get(index).CableCutting){
            			// Calculate the packings
            			int packings = (pcs / doc.Lines.get(index).Packing);
            			// Raise the feach with a count of packings
            			doc.Lines.get(index).Pcs = ((packings + 1) * doc.Lines.get(index).Packing);
            		}else{
            			doc.Lines.get(index).Pcs = pcs;
            		}
            	}else{
            		// Zero or negative input falls back to one packing. Non-numeric or empty text
            		// does the same through the catch below.
            		doc.Lines.get(index).Pcs = doc.Lines.get(index).Packing;
            	}
        	} catch (NumberFormatException nfe) {
        		// textbox was empty or not a number
        		doc.Lines.get(index).Pcs = doc.Lines.get(index).Packing;
        	}
        	
        	// A final guard so no line ends with zero pieces.
        	if (doc.Lines.get(index).Pcs == 0) doc.Lines.get(index).Pcs = 1;
        	
        	// Any line that needs the warning sets the flag. One alert after the loop shows the
        	// threshold from the user settings.
        	if (doc.Lines.get(index).ShowHighPriceWarning()) {
        		showHighPriceWarning = true;
        	}
            
            Log.d("Weblink", "Saving Line (" + index + "): " + doc.Lines.get(index).Pcs);
            // Hide the keyboard
    		getApplicationContext();
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(box.getWindowToken(), 0);
            
    	}
    	
        if (showHighPriceWarning) {
        	G.alert(this, getResources().getString(R.string.high_price_warning_header), getResources().getString(R.string.high_price_warning_text) + " " + Format.formatCurrency(new Float(Global.getStaticAuth().Settings.HeighPriceWarning)));
        }
        
        // Save Document Instance here
        doc.saveDocumentInstance(getApplicationContext());
        
    	editMode = !editMode;
    	
    	
    	if (Global.show_MetalSurcharges) {
			TextView txtTotalSurcharges = (TextView) findViewById(R.id.lblTotalSurcharges);
			txtTotalSurcharges.setText(Format.formatCurrency(doc.getSurcharges(getApplicationContext(), true)));
		}
    	 
    	loadDocument();
		
    	// Hide the keyboard
		getApplicationContext();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(LV.getWindowToken(), 0);
    }

	/**
	 * Replaces the live lines with fresh copies of the snapshot, so later edits never change
	 * TempLines. It then saves, leaves edit mode and hides the keyboard.
	 */
	private void editCancel(){
		Document document = Document.getInstance(getApplicationContext());
		
		document.Lines = new LinkedList<DocumentLine>();
		
		if(TempLines.size() > 0 ){
			for(int i=0; i < TempLines.size(); i++){
				document.Lines.add(TempLines.get(i).copy());
			}
		}
		
		document.saveDocumentInstance(getApplicationContext());
		editMode = !editMode;
		loadDocument(); 
		
		// Hide the keyboard
		getApplicationContext();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(LV.getWindowToken(), 0);
	}
	
	/**
	 * Builds a new adapter over doc.Lines on every call, carrying the current editMode. It then
	 * recomputes the surcharge and subtotal labels and the cart amount. Each add, remove or edit
	 * step calls it again.
	 */
	private void loadDocument() {
		Document doc = Document.getInstance(getApplicationContext());
		final ListView LV = (ListView) findViewById(R.id.LV);

		// Bind the Data
		OIA = new AdapterOrderLines(this, doc.Lines);
		OIA.EditMode = editMode;
		OIA.Mode = 1;

		OIA.setOnLineRemovedClickListener(new OnLineRemovedClickListener() {

			@Override
			public void OnLineEditFieldClick(View view, int index) {
				// The row position is read from the view tag. An unparsable or missing tag, or a
				// null view, is caught and leaves -1, so nothing is scrolled.
				int position = -1;
				try {
					position = Integer.parseInt(view.getTag().toString());
				} catch (Exception e) {
				}

				if (position > -1) {
					LV.setSelection(position);
					if (view != null)
						view.requestFocus();
				}
			}

			@Override
			public void OnLineRemovedClick(int i) {
				Document document = Document.getInstance(getApplicationContext());
				if (document != null && document.Lines != null) {
					document.Lines.remove(i);
					document.saveDocumentInstance(getApplicationContext());
				}
				loadDocument();
				updateCartAmount();
			}

		});

		OIA.setOnThumbViewTouchListener(new OnThumbViewTouchListener() {

			@Override
			public void OnSwipeRight(float amount, final int index) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						frmOrderLines.this);
				builder.setMessage(getResources().getString(R.string.delete) + "?")
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(android.R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Document doc = Document
												.getInstance(getApplicationContext());
										if (doc != null && doc.Lines != null) {
											doc.Lines.remove(index);
											doc.saveDocumentInstance(getApplicationContext());
										}
										loadDocument();
										updateCartAmount();
									}
								})
						.setNegativeButton(
								getResources().getString(android.R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				builder.create().show();
			}

			@Override
			public void OnLongPress(View view, int counter) {
				LV.showContextMenuForChild(view);
			}

			// Left swipes and plain clicks do nothing here.
			@Override
			public void OnSwipeLeft(float amount, int index) {
			}

			@Override
			public void OnClick(View view, int item, int counter) {
			}
		});

		LV.setAdapter(OIA);

		TextView txtSubTotalAmount = (TextView) findViewById(R.id.txtSubTotalAmount);
		// The "-" placeholder remains when there is no authenticated user or the price level is
		// outside 1 to 3.
		txtSubTotalAmount.setText("-");
		TextView txtTotalSurcharges = (TextView) findViewById(R.id.lblTotalSurcharges);
		txtTotalSurcharges.setText(Format.formatCurrency(doc
				.getSurcharges(getApplicationContext(), false)));

		AuthenticationSummary AS = G.getAuth(getApplicationContext());
		if (AS != null && AS.User != null) {
			// Level 1 shows the sales total, 2 the list total and 3 the net total. Metal
			// surcharges are added when enabled. Example: a net total of 100 with surcharges of 4
			// shows 104 at level 3.
			switch (AS.User.PriceLevel) {
			case 1:
				if (Global.show_MetalSurcharges)
					txtSubTotalAmount.setText(Format.formatCurrency(doc
							.getSalesTotalAmount()
							+ doc.getSurcharges(getApplicationContext(), true)));
				else
					txtSubTotalAmount.setText(Format.formatCurrency(doc
							.getSalesTotalAmount()));
				break;
			case 2:
				if (Global.show_MetalSurcharges)
					txtSubTotalAmount.setText(Format.formatCurrency(doc
							.getListTotalAmount()
							+ doc.getSurcharges(getApplicationContext(), true)));
				else
					txtSubTotalAmount.setText(Format.formatCurrency(doc
							.getListTotalAmount()));
				break;
			case 3:
				if (Global.show_MetalSurcharges)
					txtSubTotalAmount.setText(Format.formatCurrency(doc
							.getNettoTotalAmount()
							+ doc.getSurcharges(getApplicationContext(), true)));
				else
					txtSubTotalAmount.setText(Format.formatCurrency(doc
							.getNettoTotalAmount()));
				break;
			default:
				break;
			}
		}

		setupEnabled();
		LV.refreshDrawableState();
		LV.invalidate();

		updateCartAmount();

	}

	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
	/**
	 * The labels depend only on editMode, so this can be called any number of times. Outside edit
	 * mode the left button reads "+". In edit mode the checkout button loses its arrow and reads
	 * as "empty cart".
	 */
	private void setupEnabled() {		
		super.setTopRightActionButtonText( (editMode ? " "+getResources().getString(R.string.done)+" " : getResources().getString(R.string.edit) + " ") );
        super.setTopLeftActionButtonText( (editMode ? " "+getResources().getString(android.R.string.cancel)+" " : "+"));
		
		Button btnCheckout = (Button) findViewById(R.id.btnCheckOut);
        if(editMode){
        	btnCheckout.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else{
        	Drawable calarrow = getResources().getDrawable(R.drawable.android_arrow);
        	btnCheckout.setCompoundDrawablesWithIntrinsicBounds(null, null, calarrow, null);
        }
        
        if (editMode) {
        	btnCheckout.setText(R.string.empty_cart);
        } else {
        	btnCheckout.setText(R.string.checkout);
        }
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = G.onContextItemSelected(this, item.getItemId(), selectedProduct, null);
		super.updateCartAmount();
		return handled;
	}
	
}
