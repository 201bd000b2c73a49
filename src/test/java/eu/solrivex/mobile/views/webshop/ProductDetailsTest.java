/*
 * Drives the product details screen under Robolectric against the test backend, one scenario per
 * test. Most tests sign on first, start frmProductDetails with a product number, switch to its
 * Main (0) or More (1) tab and check the texts, dialogs or toasts it shows. The cart is the line
 * list of the Document singleton: the add tests press btnAdd and read that list back. Sign-on
 * comes before opening the screen, except in one test that opens the screen first and then passes
 * each sign-on screen it meets.
 */
package eu.solrivex.mobile.views.webshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.utils.PD_Gallery;
import eu.solrivex.mobile.views.utils.frmPicture;
import eu.solrivex.mobile.widgets.DropDownList;

/** Product details: the Main and More tabs, pictures, favourite, and adding to the cart. */
public class ProductDetailsTest extends RunningApp {

    /** The product's details screen, opened by the intent Global.showProductDetails builds (SearchTest reaches it). */
    private Activity details(String gno) throws Exception {
        // The product number travels as the GNO extra, and the screen loads that product itself.
        return start(new Intent(app, frmProductDetails.class).putExtra("GNO", gno));
    }

    /** The Main tab of the product's details, with the amount typed in. */
    private Activity main(String gno, String amount) throws Exception {
        // Tab 0 is Main. Typing the amount after the tab is open means btnAdd reads this value,
        // not the screen's default.
        Activity main = openTab(details(gno), 0);
        if (amount != null) {
            ((EditText) main.findViewById(R.id.txtAmount)).setText(amount);
        }
        return main;
    }

    /**
     * Reads the cart through the Document singleton, so it sees lines added from any screen. Index
     * 0 is the line the add tests check first.
     */
    private static DocumentLine line(Activity activity, int index) {
        return Document.getInstance(activity).Lines.get(index);
    }

    @Test
    public void theMainTabShowsPricesStockAndDescriptions() throws Exception {
        signOn("anna", "anna123");
        String texts = texts(main("1000001", null));

        // The texts are formatted with a comma as the decimal mark. The discount is derived from
        // the two prices: 100 - 100 × 6,40 / 9,80 = 34,69, rounded to 35. The 2050 in stock is the
        // product's total over all branches.
        assertTrue(texts, texts.contains("Installation cable PVT 3G1.5\n(2050) in stock\n"
                + "Net price\n6,40\nList price\n9,80\nYour price\n8,90\nDiscount\n35,00%\n"));
        assertTrue(texts.contains("Cable for fixed wiring indoors."));
        assertTrue(texts.contains("12 m (1 pcs)"));
    }

    @Test
    public void aGermanUserSeesOnlyTheSalesPriceAndTheMetalSurcharge() throws Exception {
        // Signing on with a country as the first argument gives the German price view used by this
        // test.
        signOn("Germany", "hans", "hans123");
        String texts = texts(main("1000001", null));

        assertTrue(texts, texts.contains("Your price\n8,90\n"));
        assertFalse(texts.contains("Net price"));
        // 0,12 is the product's metal surcharge per unit, shown only in this view.
        assertTrue(texts.contains("0,12"));
    }

    @Test
    public void theRebateLinkOpensTheConceptProduct() throws Exception {
        signOn("anna", "anna123");
        Activity rebate = main("1000050", null);

        // The concept link opens another details screen, for the concept product, so its Main tab
        // has to be opened again.
        Activity concept = openTab(click(rebate, R.id.ivConceptProductLink), 0);
        assertTrue(texts(concept).contains("Smart dimmer, app controlled"));
        assertEquals(View.VISIBLE, concept.findViewById(R.id.imgConceptGroup).getVisibility());
    }

    @Test
    public void openedBeforeSigningOnTheDetailsShowTheProductOnceSignedOn() throws Exception {
        Activity screen = details("1000001");
        // Each pass signs on at the current sign-on screen and takes the screen that follows. The
        // loop ends at the first screen that is not a sign-on, which here is the details screen.
        while (screen instanceof frmSignOn) { // a sign-on screen for each check that asks for one
            screen = signOnAt(screen, "anna", "anna123");
        }

        assertTrue(texts(openTab(screen, 0)).contains("Installation cable PVT 3G1.5"));
    }

    @Test
    public void theMoreTabShowsAttributesAndTheStockAtAChosenBranch() throws Exception {
        signOn("anna", "anna123");
        Activity more = openTab(details("1000001"), 1);

        // With no branch chosen, the branch row shows Choose… and the stock at branch reads 0,
        // while Stock still shows the 2050 total.
        assertTrue(texts(more), texts(more).contains("Stock\n2050\nBranch\nChoose…\nStock at branch\n0\nUnit\nm\n"
                + "EAN\n5790000000012\nArticle no.\n1000001\n"));
        assertEquals("Cross section:\n3x1.5 mm2\n", texts(row(more, R.id.LV, "Cross section")));
        clickRow(more, R.id.LV, "Branch");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Aarhus, Odense
        // The branch choice asks the backend for that branch's stock. Idling lets the answer reach
        // the screen before the check.
        idle();
        assertTrue(texts(more), texts(more).contains("Branch\nOdense C\nStock at branch\n250\n"));
    }

    @Test
    public void thePictureOpensTheGalleryAndItsLargeSize() throws Exception {
        signOn("anna", "anna123");
        Activity gallery = click(main("1000001", null), R.id.imgPicture);

        // Tapping the picture opens PD_Gallery, which holds one entry for this product.
        assertEquals(PD_Gallery.class, gallery.getClass());
        Gallery pictures = (Gallery) gallery.findViewById(R.id.PictureGallery);
        assertEquals(1, pictures.getAdapter().getCount());
        // Clicks position 0 with no view. The gallery reacts by starting frmPicture.
        pictures.performItemClick(null, 0, 0);
        idle();
        Activity picture = follow(gallery);
        assertEquals(frmPicture.class, picture.getClass());
        // The large picture is the sz4 size of the product's picture, fetched over the backend's
        // secure port on the loopback address.
        assertEquals("https://127.0.0.1:" + server.getSecurePort() + "/media/pics/sz4/1000001.jpg",
                picture.getIntent().getStringExtra("imageurl"));
    }

    @Test
    public void theFavouriteButtonMarksAndUnmarksTheProduct() throws Exception {
        signOn("anna", "anna123");
        Activity main = main("1000002", null);
        Button favourite = (Button) main.findViewById(R.id.btnAddToFavorites);

        assertEquals("Add to favourites", favourite.getText().toString());
        // Each click toggles the favourite, shows a toast and relabels the button, so two clicks
        // return it to its first label.
        favourite.performClick();
        assertEquals(main.getString(R.string.added_to_favourites), ShadowToast.getTextOfLatestToast());
        assertEquals("Remove from favourites", favourite.getText().toString());
        favourite.performClick();
        assertEquals(main.getString(R.string.removed_from_favourites), ShadowToast.getTextOfLatestToast());
        assertEquals("Add to favourites", favourite.getText().toString());
    }

    @Test
    public void addingToTheCartRoundsUpToWholePacks() throws Exception {
        signOn("anna", "anna123");
        // The typed 23 pieces are stored as a line of 30, the test's expected result of rounding
        // up to whole packs.
        Activity main = main("1000010", "23");
        click(main, R.id.btnAdd);

        assertEquals("1000010", line(main, 0).GNO);
        assertEquals(30, line(main, 0).Pcs);
    }

    @Test
    public void anAmountBeyondAWholeNumbersRangeIsRefused() throws Exception {
        signOn("anna", "anna123");
        // 99999999999 is larger than the largest int (2147483647), so the amount fails validation.
        // The refusal shows a toast and leaves the cart empty.
        Activity main = main("1000010", "99999999999");
        click(main, R.id.btnAdd);

        assertEquals(main.getString(R.string.amount_validation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(Document.getInstance(main).Lines.isEmpty());
    }

    @Test
    public void anAmountThatIsNoRemnantLengthIsQueriedFirst() throws Exception {
        signOn("anna", "anna123");
        // This cable has remnant lengths, and 30 m is not one of them, so pressing add asks first.
        Activity main = main("1000001", "30");
        click(main, R.id.btnAdd);
        AlertDialog remnant = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.cr_message), shadowOf(remnant).getMessage().toString());
        // The positive button returns to the screen without adding a line. The negative button,
        // used below, goes on and adds 30.
        remnant.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // go back
        idle();
        assertTrue(Document.getInstance(main).Lines.isEmpty());

        click(main, R.id.btnAdd);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // continue
        idle();
        assertEquals(30, line(main, 0).Pcs);

        ((DropDownList) main.findViewById(R.id.ddlRemnants)).setSelection(1); // 35 m (2 pcs)
        idle();
        click(main, R.id.btnAdd);
        assertEquals(35, line(main, 0).Pcs);
        assertEquals(2, Document.getInstance(main).Lines.size());
    }

    @Test
    public void aLineAboveTheLimitWarnsOfTheHighAmount() throws Exception {
        signOn("anna", "anna123");
        // Fourteen pieces of this product give an order total of 10.000,00, which brings up the
        // high-amount warning. The line is still added, with 14.
        Activity main = main("1000043", "14");
        click(main, R.id.btnAdd);

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please check the order total: 10.000,00", shadowOf(warning).getMessage().toString());
        assertEquals(14, line(main, 0).Pcs);
    }

    @Test
    public void theMetalSurchargeIsAddedToTheLineInGermany() throws Exception {
        signOn("Germany", "hans", "hans123");
        Activity main = main("1000001", "35");
        click(main, R.id.btnAdd);

        assertEquals(35, line(main, 0).Pcs);
        // 4.2 is 35 m times the 0,12 surcharge per unit shown on the Main tab.
        assertEquals(4.2f, line(main, 0).Surcharge, 0.001f);
    }

    @Test
    public void aGuestIsRefusedAddingToTheCart() throws Exception {
        // Signs on as a guest from the launch screen instead of with a user. The guest gets no
        // cart line and the price information row is hidden.
        click(launch(), R.id.rlGuestLogin);
        Activity main = main("1000010", "10");
        click(main, R.id.btnAdd);

        assertTrue(Document.getInstance(main).Lines.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.trPriceInformation).getVisibility());
    }
}
