/*
 * Drives the favourites screen reached from the webshop's bottom menu the way a signed-on user
 * would. It checks the two listed favourites, then opens one as a product page and comes back. It
 * adds that favourite to the cart through its context menu and the quantity dialog. Finally it
 * removes the favourite and checks that only the other one is left.
 */
package eu.solrivex.mobile.views.historyfavourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

/** The personal favourites list (bottom menu): open one, add it to the cart, remove it. */
public class FavouritesListTest extends RunningApp {

    @Test
    public void openAddToTheCartAndRemoveAFavourite() throws Exception {
        Activity webshop = clickRow(signOn("anna", "anna123"), R.id.gridView1, "Webshop");
        Activity favourites = click(webshop, R.id.rlFavourites);
        assertEquals(frmFavouritesList.class, favourites.getClass());
        assertEquals(2, ((GridView) favourites.findViewById(R.id.GV)).getAdapter().getCount());
        // A row shows the product name, then its product number in parentheses, each followed by a
        // line break.
        assertEquals("Double socket outlet white\n(1000010)\n", texts(row(favourites, R.id.GV, "Double socket")));

        Activity product = clickRow(favourites, R.id.GV, "Double socket");
        assertEquals(frmProductDetails.class, product.getClass());
        // Back from the product page returns the very same favourites screen, so the later steps
        // still act on it.
        assertEquals(favourites, click(product, R.id.btnMasterLeft));

        contextMenu(favourites, R.id.GV, "Double socket", "Add to cart");
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        // The quantity dialog is confirmed without typing anything, so the 10 pieces checked below
        // are what the dialog offers for this product.
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1000010", Document.getInstance(app).Lines.get(0).GNO);
        assertEquals(10, Document.getInstance(app).Lines.get(0).Pcs);

        contextMenu(favourites, R.id.GV, "Double socket", "Remove from favourites");
        assertEquals(1, ((GridView) favourites.findViewById(R.id.GV)).getAdapter().getCount());
        assertFalse(texts(favourites).contains("Double socket"));
        assertTrue(texts(favourites).contains("Installation cable PVT 3G1.5"));
    }
}
