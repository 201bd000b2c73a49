/*
 * Shows one special offer, whose ID is read from the intent, and lets the user add it to the cart,
 * toggle it as a favourite or open its product page. onCreate first requires sign-on. If the user
 * is not authenticated it starts the sign-on screen and returns early, and onActivityResult
 * recreates the screen once sign-on has succeeded. A successful load fills the text fields, marks
 * the offer as read and wires the buttons. Prices and the image are drawn through
 * AdapterSpecialOfferDetails. The progress dialog opened when adding to the cart is dismissed in
 * both onResume and onPause.
 */
package eu.solrivex.mobile.views.specialoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.AddToFavouriteAnimation;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSpecialOfferDetails;
import eu.solrivex.mobile.models.specialoffers.SpecialOffer;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.webshop.frmOrderLines;
import eu.solrivex.mobile.widgets.AutoResizeTextView;

public class frmSpecialOfferDetails extends MasterActivity {
    /**
     * Stays null when onCreate returned early for sign-on. onActivityResult uses that null to tell
     * the sign-on detour apart from other results.
     */
    private SpecialOffer specialOffer;
    /**
     * Mirrors whether the product's GNO is in the personal favourites repository, and decides
     * whether a click removes or adds it.
     */
    private boolean isFavouriteProduct = false;
    private Button btnAddToFavorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.frmmain_header_text));
        setContentView(R.layout.frmspecialofferdetails);

        super.setMenuType(MENU_INVISIBLE);

        btnAddToFavorites = (Button) findViewById(R.id.btnAddToFavorites);
        Button btngotoshop = (Button) findViewById(R.id.btnGoToShop);
        TextView prices = (TextView) findViewById(R.id.lblPriceforSpecialOffer);
        TextView description = (TextView) findViewById(R.id.lblDescription);
        AutoResizeTextView header = (AutoResizeTextView) findViewById(R.id.lblHeaderText);
        final EditText txtAmountSpe = (EditText) findViewById(R.id.txtAmountSpe);

        if (Global.debugLogging)
            Log.d("Weblink", "Event: frmSpecialOfferDetails.onCreate");

        // Require sign-on before showing the offer
        if (!G.Authenticated(getApplicationContext())) {
            Intent i = new Intent(this, frmSignOn.class);
            startActivityForResult(i, 0);
            // Leaves the toolbar, listeners and offer unset. They are only filled in when the
            // screen is created again after sign-on.
            return;
        }

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onRightActionButtonClick(View v) {
            }

            @Override
            public void onLeftActionButtonClick(View v) {
                G.goingHome = false;
                finish();
            }
        });


        // Read the offer id from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The ID arrives as a string extra, so "17" becomes 17. A missing or non-numeric value
        // makes parseInt throw.
        Integer specialOfferID = Integer.parseInt(extras.getString("specialOfferID"));


        specialOffer = new SpecialOffer();
        // When Load returns false, the texts keep their layout values and none of the buttons
        // below get click listeners.
        if (specialOffer.Load(getApplicationContext(), specialOfferID)) {
            description.setText(specialOffer.Text);
            header.setText(specialOffer.Title);

            // The read flag is saved only on the first view, so later opens of the same offer do
            // not write it again.
            if (specialOffer.IsRead == false) {
                specialOffer.IsRead = true;
                specialOffer.saveSpecialOffer(specialOffer, getApplicationContext());
            }

            Button btnaddtocart = (Button) findViewById(R.id.AddToCartSpe);
            btnaddtocart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ProductDetail product = new ProductDetail(getApplicationContext());
                    if (specialOffer != null)
                        product = product.loadProduct(specialOffer.ArtNo, true);

                    int amount = 0;
                    // An empty field counts as 0. For example, "3" adds three items, while "" or
                    // "-2" only show the validation toast because the amount is not above zero.
                    if (!txtAmountSpe.getText().toString().equals("")) {
                        amount = Integer.parseInt(txtAmountSpe.getText().toString());
                    } else {
                        amount = 0;
                    }
                    if (amount > 0) {
                        G.addProductToActiveDocument(getApplicationContext(), product, amount);
                        Intent i = new Intent(view.getContext(), frmOrderLines.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing order-lines screen on the
                        // back stack to the top and clears what lies above it, rather than
                        // stacking a second one.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) view.getContext()).startActivityForResult(i, 0);
                        try {
                            LinearLayout l = (LinearLayout) view.getParent();
                            MasterActivity masterActivity = (MasterActivity) l.getContext();
                            // The dialog is stored in this activity's Progress field so that
                            // onPause, which runs when the order lines cover this screen, can
                            // dismiss it. Failures while finding the activity are only printed.
                            masterActivity.Progress = G.showProgress(masterActivity, getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(frmSpecialOfferDetails.this, getResources().getString(R.string.amount_validation_failed), Toast.LENGTH_LONG).show();
                    }
                }
            });


            // A null product leaves the favourites label at its layout text and skips setting the
            // price, while the image is still set from the offer.
            ProductDetail product = specialOffer.Product(getApplicationContext());
            if (product != null) {

                PersonalFavouriteRepository repo = new PersonalFavouriteRepository(getApplicationContext());
                if (repo.exists(specialOffer.Product(getApplicationContext()).GNO)) {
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
                    PersonalFavouriteRepository repo = new PersonalFavouriteRepository(getApplicationContext());

                    // An offer without a product has nothing to add to the favourites.
                    if (specialOffer.Product(getApplicationContext()) == null) return;
                    String gno = specialOffer.Product(getApplicationContext()).GNO;
                    // When it is already a favourite, it is deleted only if the repository still
                    // holds it. Otherwise the animation runs and the GNO is added.
                    if (isFavouriteProduct) {
                        if (repo.exists(gno)) {
                            repo.delete(gno);
                            Toast.makeText(frmSpecialOfferDetails.this, getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        try {
                            int[] globalLoc = new int[2];
                            btnAddToFavorites.getLocationInWindow(globalLoc);

                            // The x position is replaced with a fixed 100 while y keeps the
                            // button's height in the window. Any exception from the animation is
                            // ignored, so adding still happens.
                            globalLoc[0] = 100;
                            AddToFavouriteAnimation a = new AddToFavouriteAnimation();
                            a.runAnimation(Global.currentActivity, globalLoc, R.drawable.favourites_icon);
                        } catch (Exception e) {
                        }
                        repo.addToPersonalFavourites(gno);
                        Toast.makeText(frmSpecialOfferDetails.this, getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                    }
                    Button currentButton = (Button) findViewById(R.id.btnAddToFavorites);
                    // The label and the flag are re-read from the repository after the change, so
                    // they show what is actually stored rather than the expected result.
                    if (repo.exists(gno)) {
                        isFavouriteProduct = true;
                        currentButton.setText(getResources().getString(R.string.remove_from_favourites));
                    } else {
                        isFavouriteProduct = false;
                        currentButton.setText(getResources().getString(R.string.add_to_favourites));
                    }
                }
            });

            btngotoshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the product details for the offer's ArtNo.
                    G.showProductDetails(frmSpecialOfferDetails.this, specialOffer.ArtNo);

                }
            });

            AuthenticationSummary authS = G.getAuth(getApplicationContext());
            AdapterSpecialOfferDetails aop = new AdapterSpecialOfferDetails(getApplicationContext(), product, authS);
            // The price level comes from the adapter, which is built with the product and the
            // current authentication summary.
            int priceLevel = aop.getPriceLevel();
            if (product != null)
                aop.setPrice(getApplicationContext(), priceLevel, product, prices);


            ImageView image = (ImageView) findViewById(R.id.imgPictureSpecialOffer);
            aop.setImage(getApplicationContext(), image, specialOffer);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/SpecialOffer/SpecialOfferDetails");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the sign-on that onCreate started in place of the offer: now signed on, the
        // screen starts again and loads it.
        if (specialOffer == null && !isFinishing() && G.Authenticated(getApplicationContext()))
            recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissing in both onResume and onPause means a dialog opened by add-to-cart is closed
        // when this screen loses or regains the foreground.
        if (Progress != null)
            Progress.dismiss();


    }

    @Override
    public void onPause() {
        super.onPause();
        if (Progress != null)
            Progress.dismiss();

    }
}
