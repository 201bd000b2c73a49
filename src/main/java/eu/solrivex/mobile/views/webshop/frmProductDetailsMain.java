/*
 * Shows the details of the product held in Global.currentProduct: amount field, picture, stock,
 * concept or rebate link, cable remnant choices, and whichever prices the user's price level
 * allows. The add button's label is set once from the action type and the position extra. On each
 * click that label decides whether the amount goes into the open job task, replaces the line at
 * that position, or goes to the basket after an optional remnant warning. A second button toggles
 * the product in the personal favourites store and re-reads that store to set its label. After a
 * successful basket add the screen casts its parent to MasterTabActivity to refresh the cart
 * count, so it must run inside that activity.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.AddToCartAnimation;
import eu.solrivex.mobile.actions.AddToFavouriteAnimation;
import eu.solrivex.mobile.activities.BaseActivity;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.models.jobmanagement.JMTaskLine;
import eu.solrivex.mobile.models.mainpage.ConceptGroup;
import eu.solrivex.mobile.models.mainpage.ConceptGroupList;
import eu.solrivex.mobile.models.webshop.CableRemnant;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Constants.ActionType;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.StockIconFactory;
import eu.solrivex.mobile.views.jobmanagement.frmJMTaskMain;
import eu.solrivex.mobile.views.utils.PD_Gallery;
import eu.solrivex.mobile.widgets.DropDownItem;
import eu.solrivex.mobile.widgets.DropDownList;

import java.util.Calendar;
import java.util.List;

public class frmProductDetailsMain extends BaseActivity {

	/**
	 * Background resource id taken from the GalleryTheme style. It is written by the
	 * GalleryPictureAdapter constructor and read by that adapter's getView.
	 */
	int GalItemBg;
	
	/**
	 * Stays null when the GNO extra or Global.currentProduct is missing; both click handlers check
	 * for that and return early.
	 */
	private ProductDetail myProduct;
	/**
	 * The activity itself, kept so anonymous listeners and the dialog builder can use it as their
	 * Context.
	 */
	private Context context;
	/**
	 * Assigned only when the product has at least one image URL. addToBasket reads its window
	 * position as the start point of the cart animation.
	 */
	private ImageView imgPicture;
	
	/**
	 * Mirrors whether the favourites store holds this GNO. It is set on create and re-read after
	 * every favourites click.
	 */
	boolean isFavouriteProduct = false;
	
	/**
	 * Builds the whole screen in one pass. SearchCatalog, position and FromBarcode are captured as
	 * finals for the click listeners and default to 0, -1 and false when absent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmproductdetailsmain);	
		context = this;
		
		Bundle extras = getIntent().getExtras();
		String gno = extras.getString("GNO");
		final int searchCatalog = extras.getInt("SearchCatalog", 0);
		// A position of 0 or more switches the add button into replace mode for that line; -1
		// means no replacement.
		final int position = extras.getInt("position", -1);
		final boolean fromBarcode = extras.getBoolean("FromBarcode", false);
		
		// The GNO extra is only a guard. The product itself always comes from
		// Global.currentProduct, which must already be set by the caller. If either is missing,
		// myProduct stays null, all detail setup is skipped, and the add and favourites buttons
		// do nothing.
		if(gno != null){
			if(Global.currentProduct != null){
				myProduct = Global.currentProduct;
			}
		}

		if (myProduct != null) {
			final EditText txtAmount = (EditText) findViewById(R.id.txtAmount);
			// Only task mode allows a sign, so only task lines can receive negative amounts.
			if(Constants.actionType == ActionType.TASK){
				txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			} else {
				txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			// Packed non-cable products start at their pack size, so Packing 10 shows "10".
			// Cable-cutting products, or a Packing of 0 or less, start at "1".
			if (myProduct.CableCutting == false && myProduct.Packing > 0)
			{
				txtAmount.setText(Integer.toString(myProduct.Packing));
			}
			else
			{
				txtAmount.setText("1");
			}
			((TextView) findViewById(R.id.txtName)).setText(myProduct.Name);
			// When MediumDesc is null or empty the layout's own text for txtShortDesc is left
			// unchanged.
			if (myProduct.MediumDesc != null && myProduct.MediumDesc.length() > 0) {
				((TextView) findViewById(R.id.txtShortDesc)).setText(myProduct.MediumDesc.replace("\r", ""));
			}
			if (myProduct.ImageURLs != null) {
				if (myProduct.ImageURLs.size() > 0) {
					imgPicture = (ImageView) findViewById(R.id.imgPicture);
					// The first URL is lowercased, then backslashes become slashes, spaces become
					// %20 and /sz2/ becomes /sz4/. So "\Pics\sz2\A B.jpg" becomes
					// "/pics/sz4/a%20b.jpg", appended to "/media/pics". Lowercasing first means
					// "/SZ2/" is matched too.
					imgPicture.setImageBitmap(G.getImageBitmap("https://" + G.Host(getApplicationContext(), true) + "/media/pics" + myProduct.ImageURLs.get(0).toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/")));
					imgPicture.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Progress is stored so onResume can dismiss it when the user returns
							// from the gallery. The gallery receives the product's JSON, not the
							// product object.
							Progress = G.showProgress(frmProductDetailsMain.this, getApplicationContext());
							Intent myIntent = new Intent(getApplicationContext(), PD_Gallery.class);
							myIntent.putExtra("Product", myProduct.JSON);
							startActivityForResult(myIntent, 0);
						}
					});
				}
			}
			((TextView) findViewById(R.id.txtStockAmount)).setText("(" + Integer.toString(myProduct.StockAmount) + ") " + getResources().getString(R.string.instock));
			((TextView) findViewById(R.id.txtStockAmount)).setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
			((ImageView) findViewById(R.id.imgStock)).setImageResource(StockIconFactory.getStockIconResource(myProduct));
			
			// Per-quantity suffix added to prices and the surcharge. It is filled only when
			// PriceQuantityCode is strictly above 1, so a code of exactly 1.0 leaves it empty.
			String extra = "";
			((TextView) findViewById(R.id.lblUnit)).setText(myProduct.Unit);
			if (myProduct.PriceQuantityCode > 1.0f) {
				extra = " / " + Format.formatNumber(myProduct.PriceQuantityCode, 0) + " " + myProduct.Unit;
			}
			
			final DropDownList ddlRemnants = (DropDownList) findViewById(R.id.ddlRemnants);
			ddlRemnants.setTitle(getResources().getString(R.string.cable_remnant_hint));
			// Remnants are offered only for cable-cutting products outside FASTBOX mode and only
			// when the list has entries. In every other case the drop-down is hidden.
			if (myProduct.CableCutting && Constants.actionType != ActionType.FASTBOX) {
				if (myProduct.CableRemnantList != null){
					if (myProduct.CableRemnantList.size() > 0) {
						String item_format = getResources().getString(R.string.cable_remnant_format);
						for (CableRemnant cr : myProduct.CableRemnantList) {
							// Each entry's label is the cable_remnant_format text built from
							// length and pieces. Its value is the remnant length as a string.
							DropDownItem item = new DropDownItem(String.format(item_format, cr.CableRemnantInMeter, cr.Pieces), String.valueOf(cr.CableRemnantInMeter));
							ddlRemnants.Items.add(item);
						}
						ddlRemnants.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int itemPosition, long id) {
								// Picking a remnant copies its length string into the amount
								// field, replacing whatever the user typed.
								txtAmount.setText(ddlRemnants.getSelectedItem().Value);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
							
						});
					} else {
						ddlRemnants.setVisibility(View.GONE);
					}
				} else {
					ddlRemnants.setVisibility(View.GONE);
				}
			} else {
				ddlRemnants.setVisibility(View.GONE);
			}

			/*******************************/
			//Rebate only for Conceptgroup
			/*******************************/
			LinearLayout rebateLayout = (LinearLayout) findViewById(R.id.llConceptProduct);
			ImageView conceptGroupImage = (ImageView)findViewById(R.id.imgConceptGroup);
			
			// A negative ConceptCode marks a rebate article, a positive one a concept product, and
			// zero a normal article.
			if(myProduct.ConceptCode < 0) // Rebate
			{
				rebateLayout.setVisibility(View.VISIBLE);
				conceptGroupImage.setVisibility(View.GONE);
				
				ImageView rebateLink = (ImageView)findViewById(R.id.ivConceptProductLink);
				rebateLink.setTag(myProduct.ConceptArtNo);
				rebateLink.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// The tag carries ConceptArtNo, so the link opens the details for that
						// article number rather than for this product.
						G.showProductDetails((Activity)context, v.getTag().toString());
					}
				});
			}
			else if(myProduct.ConceptCode > 0) // ConceptProduct
			{
				rebateLayout.setVisibility(View.GONE);
				
				// The concept group list is created and loaded once and kept in Global, so later
				// detail screens reuse it.
				if (Global.conceptGroupList == null){
					Global.conceptGroupList = new ConceptGroupList(context);
					Global.conceptGroupList.loadList();
				}
				
				// An id missing from the list hides the concept image instead of failing.
				ConceptGroup tmpConceptGroup = Global.conceptGroupList.getItemById(myProduct.ConceptCode);
				if(tmpConceptGroup == null)
				{
					conceptGroupImage.setVisibility(View.GONE);
				}
				else
				{
					conceptGroupImage.setVisibility(View.VISIBLE);
					conceptGroupImage.setImageBitmap(G.getImageBitmap("https://" + G.Host(getApplicationContext(), true) + tmpConceptGroup.ImageURL.toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/")));
				}
			}
			else // Normal Article
			{
				rebateLayout.setVisibility(View.GONE);
				conceptGroupImage.setVisibility(View.GONE);
			}
			
			// Price levels 0 to 3 progressively reveal net, list, discount and online-discount
			// fields. Any other level matches no case and leaves the layout's default visibility.
			switch (G.getAuth(getApplicationContext()).User.PriceLevel) {
				case 0:  //No Prices
					((TableLayout)findViewById(R.id.trPriceInformation)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtNTNTPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblNTNTPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtInstPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblInstPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtSalesPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblSalesPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtOnlineDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblOnlineDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtDuties)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblDuties)).setVisibility(View.GONE);
					break;
				case 1:  //Only Sales Price
					((TableLayout)findViewById(R.id.trPriceInformation)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtNTNTPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblNTNTPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtInstPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblInstPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtSalesPrice)).setText(Format.formatCurrency(myProduct.SalesPrice) + extra);
					((TextView) findViewById(R.id.txtDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtOnlineDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblOnlineDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtDuties)).setText(Format.formatCurrency(myProduct.Duties));
					break;	
				case 2: //List & Sales - Price
					((TableLayout)findViewById(R.id.trPriceInformation)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtNTNTPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblNTNTPrice)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtInstPrice)).setText(Format.formatCurrency(myProduct.ListPrice) + extra);
					((TextView) findViewById(R.id.txtSalesPrice)).setText(Format.formatCurrency(myProduct.SalesPrice) + extra);
					((TextView) findViewById(R.id.txtDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtOnlineDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblOnlineDiscount)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txtDuties)).setText(Format.formatCurrency(myProduct.Duties));
					break;	
				case 3: //Netto & List & Sales - Price
					((TableLayout)findViewById(R.id.trPriceInformation)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtNTNTPrice)).setText(Format.formatCurrency(myProduct.NettoPrice) + extra);
					((TextView) findViewById(R.id.txtInstPrice)).setText(Format.formatCurrency(myProduct.ListPrice) + extra);
					((TextView) findViewById(R.id.txtSalesPrice)).setText(Format.formatCurrency(myProduct.SalesPrice) + extra);
					((TextView) findViewById(R.id.txtDiscount)).setText(Format.formatNumber(myProduct.Discount) + "%");
					// The online discount row is shown only when the user's prices include online
					// discounts; otherwise both its row and layout are hidden.
					if (G.getAuth(getApplicationContext()).User.OnlinediscountsIncludedInPrice)
					{
						((TextView) findViewById(R.id.txtOnlineDiscount)).setText(Format.formatNumber(myProduct.OnlineDiscount) + "%");
					}
					else
					{
						((TableRow)findViewById(R.id.trOnlineDiscount)).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.llOnlineDiscount)).setVisibility(View.GONE);
					}
					((TextView) findViewById(R.id.txtDuties)).setText(Format.formatCurrency(myProduct.Duties));
					break;		
			}
			
			
			// This runs after the price switch, so the duties visibility set here is the one that
			// stays. In surcharge mode the surcharge, with its per-quantity suffix, takes the
			// duties line's place.
			if(Global.show_MetalSurcharges)
			{
				((TextView)findViewById(R.id.txtMetalSurcharge)).setText(Format.formatCurrency(myProduct.Surcharge) + extra);
				((LinearLayout)findViewById(R.id.tr_lineDuties)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txtDuties)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.lblDuties)).setVisibility(View.GONE);
			}
			else
			{
				((LinearLayout)findViewById(R.id.tr_lineDuties)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtDuties)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.lblDuties)).setVisibility(View.VISIBLE);
			}
			

			((TextView) findViewById(R.id.txtLongDesc)).setText(myProduct.LongDesc.replace("\r", ""));
			((TextView) findViewById(R.id.txtBulletText)).setText(myProduct.BulletText.replace("\r", ""));

			((LinearLayout)findViewById(R.id.trLong)).setVisibility(myProduct.LongDesc.replace("\r\n", "").length() == 0 ? View.GONE : View.VISIBLE);
			((LinearLayout)findViewById(R.id.trBullet)).setVisibility(myProduct.BulletText.replace("\r\n", "").length() == 0 ? View.GONE : View.VISIBLE);

			((TableRow)findViewById(R.id.tr_metalsurcharge_line)).setVisibility(Global.show_MetalSurcharges ? View.VISIBLE : View.GONE);
			((TableRow)findViewById(R.id.tr_metalsurcharge)).setVisibility(Global.show_MetalSurcharges ? View.VISIBLE : View.GONE);
		}

		// The label order matters because the click handler branches on the label. A position of 0
		// or more overrides the task and fastbox labels, and the fastbox label falls through to
		// the basket branch.
		final Button btnAdd = (Button) findViewById(R.id.btnAdd);
		if(Constants.actionType == ActionType.TASK){
			btnAdd.setText(R.string.add_to_task);
		}
		if(Constants.actionType == ActionType.FASTBOX){
			btnAdd.setText(R.string.add_to_fastbox);
		}
		if (position >= 0)
		{
			btnAdd.setText(R.string.replace);
		}
		
		btnAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// Without a product, no add action is possible.
					if (myProduct == null) {
						return;
					}
						
					final EditText txtAmount = (EditText) findViewById(R.id.txtAmount);
					
					final int amount;
					// An empty field counts as 0. Any other text goes to Integer.parseInt; input
					// the keyboard lets through but that is not a valid int, such as a lone "-" in
					// task mode, shows the validation toast and adds nothing.
					if(txtAmount.getText().toString().equals("") == false){
						try {
							amount = Integer.parseInt(txtAmount.getText().toString());
						} catch (NumberFormatException e) {
							Toast.makeText(frmProductDetailsMain.this, getResources().getString(R.string.amount_validation_failed), Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						amount = 0;
					}
					
					// The keyboard is closed before any branch may finish this screen or start
					// another.
					if(txtAmount.hasFocus()){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.txtAmount)).getWindowToken(), 0);
					}
					
					// The branch is chosen by comparing the button's current text with the string
					// resources, so changing those labels changes the behaviour.
					if(btnAdd.getText().equals(getResources().getString(R.string.add_to_task))){

						JMTaskLine taskLine = new JMTaskLine();
						taskLine.LineId = 0;
						// The line is appended to frmJMTaskMain's static jmTask, which must
						// already exist when this screen is opened in task mode.
						taskLine.TaskId = frmJMTaskMain.jmTask.Id;
						taskLine.GNO = myProduct.GNO;
						taskLine.EAN = myProduct.EAN;
						taskLine.HWSNO = myProduct.HWSNO;
						taskLine.SapMatNo = "";
						taskLine.ArtText = myProduct.Name;
						if(myProduct.ImageURLs != null){
							if(myProduct.ImageURLs.size() > 0){
								taskLine.Image = myProduct.ImageURLs.get(0);
							}
						}
						taskLine.TypeDesc = myProduct.TypeDesc;
						// Only search catalog 3 changes ArticleType; otherwise it keeps the value
						// JMTaskLine was built with.
						if(searchCatalog == 3){
							taskLine.ArticleType = 2;
						}
						taskLine.Amount = amount;
						taskLine.CreatedBy = Global.getStaticAuth().User.ID;
						taskLine.CreatedDate = Calendar.getInstance().getTime();
						taskLine.SalesPrice = myProduct.SalesPrice;
						taskLine.ListPrice = myProduct.ListPrice;
						taskLine.NettoPrice = myProduct.NettoPrice;
						taskLine.action = 1;
						
						frmJMTaskMain.jmTask.TaskLines.add(taskLine);
						frmJMTaskMain.saveTask(getApplicationContext()); // a failed save keeps the task
						Global.goingHome = false;
						// When searching favourites, this screen closes back to the caller;
						// otherwise the task screen is brought forward.
						if(Constants.SEARCHING_FAVOURITES){
							finish();
						} else {

							Intent jmTaskMain = new Intent(v.getContext(), frmJMTaskMain.class);
							// FLAG_ACTIVITY_CLEAR_TOP reuses a task screen already in the back
							// stack and closes the screens above it.
							jmTaskMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(jmTaskMain);
						}
					} else if (btnAdd.getText().equals(getResources().getString(R.string.replace)))
					{
						// Replace mode passes the amount without the greater-than-zero check the
						// basket branch makes, so an empty field sends 0.
						G.replaceProductInActiveDocument(getApplicationContext(), myProduct, amount, position);
						finish();
					} else {
						// A basket add needs a positive amount; 0, from an empty or "0" field,
						// shows the validation toast.
						if(amount > 0) {
							/*******************************************/
							// Shopping cart remnant message
							/*******************************************/
							if(myProduct.ShowRemnantMessage(amount)){
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle(R.string.cr_title)
								.setMessage(R.string.cr_message)
								.setPositiveButton(R.string.cr_back, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
									
								})
								.setNegativeButton(R.string.cr_cont, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										addToBasket(amount);
										if(fromBarcode){
											finish();
										}
									}
								});
								
								AlertDialog dialog = builder.create();
								dialog.show();
								// The return keeps the click from adding straight away; the
								// dialog's buttons handle the add.
								return;
							}
							else
							{
								addToBasket(amount);
								// Screens opened from a barcode scan close after each add; others
								// stay open for further adds.
								if(fromBarcode){
									finish();
								}
							}
						} else {
							Toast toast = Toast.makeText(frmProductDetailsMain.this, getResources().getString(R.string.amount_validation_failed), Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
		});
		
		// FASTBOX mode hides the favourites button completely.
		final Button btnAddToFavorites = (Button) findViewById(R.id.btnAddToFavorites);
		if(Constants.actionType == ActionType.FASTBOX){
			btnAddToFavorites.setVisibility(View.GONE);
		}
		
		if (myProduct != null) {
			PersonalFavouriteRepository repo = new PersonalFavouriteRepository(getApplicationContext());
			// The label starts from the stored state, so a GNO saved earlier shows the remove
			// text.
			if (repo.exists(myProduct.GNO)) {
				isFavouriteProduct = true;
				btnAddToFavorites.setText(getResources().getString(R.string.remove_from_favourites));
			} else {
				isFavouriteProduct = false;
				btnAddToFavorites.setText(getResources().getString(R.string.add_to_favourites));
			}
		}

		btnAddToFavorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myProduct == null) {
					return;
				}
				PersonalFavouriteRepository repo = new PersonalFavouriteRepository(context);
				if (isFavouriteProduct) {
					// The delete runs only if the GNO is still stored, so a removal made elsewhere
					// shows no toast. The re-read below still fixes the label.
					if (repo.exists(myProduct.GNO)) {
						repo.delete(myProduct.GNO);
						Toast toast = Toast.makeText(frmProductDetailsMain.this, getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					try{
						// The flying-icon animation starts at the button's window position. Any
						// exception from it is ignored so the favourite is still saved.
						int[] imageViewLocation   = new int[2];
						btnAddToFavorites.getLocationInWindow(imageViewLocation);
						AddToFavouriteAnimation animation = new AddToFavouriteAnimation();
						animation.runAnimation(Global.currentActivity, imageViewLocation, R.drawable.favourites_icon);
					}catch(Exception e){
					}
					repo.addToPersonalFavourites(myProduct.GNO);
					Toast toast = Toast.makeText(frmProductDetailsMain.this, getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG);
					toast.show();
				}
				// The flag and label are recomputed from the store rather than flipped, so they
				// match what was actually saved or deleted.
				Button btnAddToFavorites = (Button) findViewById(R.id.btnAddToFavorites);
				if (repo.exists(myProduct.GNO)) {
					isFavouriteProduct = true;
					btnAddToFavorites.setText(getResources().getString(R.string.remove_from_favourites));
				} else {
					isFavouriteProduct = false;
					btnAddToFavorites.setText(getResources().getString(R.string.add_to_favourites));
				}
			}			
		});
	}	

	/**
	 * Plays the add-to-cart animation and then adds the amount to the active document. The amount
	 * has already been checked and any remnant warning answered by the caller.
	 */
	void addToBasket(int amount)
	{
		/*****************************************/
		// Add to basket
		/*****************************************/
		try{
			// The animated copy of the picture is built from the first image URL, the same way as
			// on the details view. A product without images, or a null imgPicture, throws inside
			// the try, which skips only the animation.
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(G.getImageBitmap("https://" + G.Host(getApplicationContext(), true) + "/media/pics" + 
					myProduct.ImageURLs.get(0).toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/")));
			
			int[] imageViewLocation   = new int[2];
			imgPicture.getLocationInWindow(imageViewLocation);
			AddToCartAnimation animation = new AddToCartAnimation();
			animation.runAnimation(Global.currentActivity, imageViewLocation, imageView);
		}catch(Exception e){
			
		}
		// The cart count is refreshed only when this call returns true. getParent must be the
		// hosting MasterTabActivity for the cast to succeed.
		if(G.addProductToActiveDocument(getApplicationContext(), myProduct, amount)){
			((MasterTabActivity)getParent()).updateCartAmount();
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Closes the progress dialog the picture click opened, once this screen is back in front after
	 * the gallery.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Progress != null) {
			Progress.dismiss();
		}
	}

	/**
	 * Adapter that shows a list of image paths as pictures, using the same URL rewrite as the main
	 * picture.
	 */
	public class GalleryPictureAdapter extends BaseAdapter 
	{
		private Context mContext;
		private List<String> myList;

		public GalleryPictureAdapter(Context context, List<String> myList)
		{
			mContext = context;
			this.myList = myList;
			// Reading the GalleryTheme style here writes GalItemBg into the enclosing activity, so
			// every adapter instance shares one background id. The TypedArray is recycled right
			// after the read.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			GalItemBg = typedArray.getResourceId(0, 0); 
			typedArray.recycle(); 
		}

		public int getCount()   
		{
			return myList.size();      
		}

		public Object getItem(int position)   
		{
			// getItem always returns null and getItemId always returns 0, so only position-based
			// access is supported.
			return null;
		}

		public long getItemId(int position)   
		{
			return 0;           
		}
		
		/**
		 * A new ImageView is built on every call and convertView is never reused, so each scroll
		 * fetches the picture again.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView = new ImageView(mContext);
			String image = myList.get(position);
			imageView.setImageBitmap(G.getImageBitmap("https://" + G.Host(mContext, true) + "/media/pics" + image.toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/")));
			imageView.setBackgroundResource(GalItemBg);
			return imageView;       
		}       
	} 
}
