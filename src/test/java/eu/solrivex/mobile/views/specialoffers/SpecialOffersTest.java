/*
 * Tests the special offers list and its details. Unread offers are bold in the list and counted on
 * the main menu badge read by badge(main, 7). Reading an offer clears its bold and lowers the
 * badge. The details hand the offer's article to favourites, the product page and the cart. The
 * stored read state is also checked directly through Global.getSpecialOfferList and SpecialOffer's
 * save, get and delete calls. Which offers appear depends on the signed-on user's country.
 */
package eu.solrivex.mobile.views.specialoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.models.specialoffers.SpecialOffer;
import eu.solrivex.mobile.models.specialoffers.SpecialOfferList;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.webshop.frmOrderLines;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

public class SpecialOffersTest extends RunningApp {

    /**
     * An offer row counts as unread when its text is bold. A null typeface counts as plain, so
     * that row reads as read.
     */
    private static boolean bold(Activity list, String title) {
        TextView text = (TextView) row(list, R.id.gvSpecialOfferList, title).findViewById(R.id.txtText);
        return text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void listOffersShowsTheCountrysOffersUnreadAndCountsThemOnTheTile() throws Exception {
        Activity main = signOn("anna", "anna123");
        // Two unread offers for the Danish user before anything is opened.
        assertEquals(2, badge(main, 7));

        Activity list = clickRow(main, R.id.gridView1, "Offers");

        assertEquals(frmSpecialOfferList.class, list.getClass());
        assertTrue(bold(list, "LED panels at spring prices"));
        assertTrue(bold(list, "Breaker week"));
        assertTrue(texts(list), !texts(list).contains("Dimmer campaign"));
    }

    /**
     * Walks one offer through its buttons. Each click returns the screen now on top, so the
     * variables follow the navigation.
     */
    @Test
    public void openAnOfferMarksItReadAndHandsItToFavouritesCartAndProduct() throws Exception {
        Activity main = signOn("anna", "anna123");
        Activity list = clickRow(main, R.id.gridView1, "Offers");

        Activity offer = clickRow(list, R.id.gvSpecialOfferList, "Breaker week");
        assertEquals(frmSpecialOfferDetails.class, offer.getClass());
        assertTrue(texts(offer), texts(offer).contains("Circuit breaker C16 at a sharp price."));

        // Adding article 1000040 stores it in PersonalFavouriteRepository and turns the button
        // label into remove-from-favourites.
        offer = click(offer, R.id.btnAddToFavorites);
        assertTrue(new PersonalFavouriteRepository(app).exists("1000040"));
        assertEquals(app.getString(R.string.remove_from_favourites),
                ((TextView) offer.findViewById(R.id.btnAddToFavorites)).getText().toString());

        Activity product = click(offer, R.id.btnGoToShop);
        assertEquals(frmProductDetails.class, product.getClass());
        assertEquals("1000040", product.getIntent().getStringExtra("GNO"));
        // Back from the product page returns to the same offer, so the amount field below is set
        // on a live screen.
        offer = click(product, R.id.btnMasterLeft);
        assertEquals(frmSpecialOfferDetails.class, offer.getClass());

        ((TextView) offer.findViewById(R.id.txtAmountSpe)).setText("3");
        Activity cart = click(offer, R.id.AddToCartSpe);
        assertEquals(frmOrderLines.class, cart.getClass());
        assertEquals("1000040", Document.getInstance(app).Lines.get(0).GNO);
        assertEquals(3, Document.getInstance(app).Lines.get(0).Pcs);

        // Back from the cart and back from the offer give a rebuilt list where Breaker week is no
        // longer bold. The badge then drops from 2 to 1.
        list = click(back(cart), R.id.btnMasterLeft);
        assertEquals(frmSpecialOfferList.class, list.getClass());
        assertTrue(!bold(list, "Breaker week"));
        assertTrue(bold(list, "LED panels at spring prices"));
        main = click(list, R.id.btnMasterLeft);
        assertEquals(1, badge(main, 7));
    }

    /**
     * With no amount typed, Add to cart keeps the offer on top, shows the amount validation toast
     * and leaves the cart's line count as it was before the click.
     */
    @Test
    public void anOfferWithoutAnAmountStaysOutOfTheCart() throws Exception {
        Activity offer = clickRow(clickRow(signOn("anna", "anna123"), R.id.gridView1, "Offers"),
                R.id.gvSpecialOfferList, "LED panels at spring prices");
        int lines = Document.getInstance(app).Lines.size();

        assertEquals(offer, click(offer, R.id.AddToCartSpe));
        assertEquals(app.getString(R.string.amount_validation_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(lines, Document.getInstance(app).Lines.size());
    }

    /** Anna reads "Breaker week" (offer 8; "LED panels at spring prices" is 7) and is back on the list. */
    private Activity readBreakerWeek() throws Exception {
        Activity list = clickRow(signOn("anna", "anna123"), R.id.gridView1, "Offers");
        return click(clickRow(list, R.id.gvSpecialOfferList, "Breaker week"), R.id.btnMasterLeft);
    }

    /**
     * getItemByID looks offers up by ID. After offer 8 is read, offer 7 must still be unread, so
     * marking one offer does not carry over to its neighbour.
     */
    @Test
    public void lookingUpTheReadOfferLeavesTheOneBeforeItUnread() throws Exception {
        readBreakerWeek();
        SpecialOfferList offers = Global.getSpecialOfferList(app);

        assertTrue(offers.getItemByID(8).IsRead);
        assertFalse(offers.getItemByID(7).IsRead);
    }

    /**
     * deleteSpecialOffer returns true for the stored read row of offer 8, and getReadSpecialOffer
     * then gives false for that ID.
     */
    @Test
    public void deletingAReadOffersRowMakesItUnreadAgain() throws Exception {
        readBreakerWeek();

        assertTrue(SpecialOffer.deleteSpecialOffer(8, app));
        assertFalse(SpecialOffer.getReadSpecialOffer(8, app));
    }

    /**
     * A read row is saved for ID 5, an offer the server does not list. That row must not lower the
     * count, so the badge still shows 2.
     */
    @Test
    public void anOfferReadOnceAndSinceWithdrawnLeavesTheUnreadCount() throws Exception {
        Activity main = signOn("anna", "anna123");
        SpecialOffer withdrawn = new SpecialOffer();
        withdrawn.ID = 5;
        withdrawn.IsRead = true;
        withdrawn.saveSpecialOffer(withdrawn, app);

        // Opening and leaving the list gives a main menu whose badge is worked out with the extra
        // row already stored.
        main = click(clickRow(main, R.id.gridView1, "Offers"), R.id.btnMasterLeft);
        assertEquals(2, badge(main, 7));
    }

    /**
     * The Swedish offer Service days has no product. Its text shows, Add to favourites keeps the
     * same screen, and the button label stays "Add to favourites".
     */
    @Test
    public void anOfferWithoutAProductOpensAndAddsNoFavourite() throws Exception {
        Activity offer = clickRow(clickRow(signOn("Sweden", "erik", "erik123"), R.id.gridView1, "Offers"),
                R.id.gvSpecialOfferList, "Service days");
        assertTrue(texts(offer), texts(offer).contains("Free meter checks at every branch."));

        assertEquals(offer, click(offer, R.id.btnAddToFavorites));
        assertEquals("Add to favourites", ((TextView) offer.findViewById(R.id.btnAddToFavorites)).getText().toString());
    }

    /**
     * Starting frmSpecialOfferDetails with offer ID 8 as a string extra before anyone has signed
     * on leads to sign-on first. The offer itself shows once the sign-on succeeds.
     */
    @Test
    public void anOfferOpenedBeforeSigningOnShowsOnceSignedOn() throws Exception {
        launch();
        // as the offer's push notification opens it
        Activity signOn = start(new Intent(app, frmSpecialOfferDetails.class).putExtra("specialOfferID", "8"));

        Activity offer = signOnAt(signOn, "anna", "anna123");
        // One or two sign-on screens can stand in front of the offer, so a second sign-on is done
        // only when frmSignOn is still on top after the first.
        if (offer instanceof frmSignOn) {
            offer = signOnAt(offer, "anna", "anna123"); // its base screen asked for a sign-on too
        }
        assertEquals(frmSpecialOfferDetails.class, offer.getClass());
        assertTrue(texts(offer), texts(offer).contains("Circuit breaker C16 at a sharp price."));
    }
}
