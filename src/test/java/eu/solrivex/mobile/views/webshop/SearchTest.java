/*
 * Drives the toolbar search under Robolectric against the test backend and checks the screen each
 * search opens. The search helper picks a favourite group in the toolbar dropdown, types the text,
 * fires the keyboard's search action, waits until a new activity has been started and then follows
 * it. Several hits open frmSearchResults with its list GV, and a single hit opens
 * frmProductDetails directly. The last two tests use the list's context menu and check their
 * effects in the Document cart and in PersonalFavouriteRepository.
 */
package eu.solrivex.mobile.views.webshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.widgets.DropDownList;

/** The toolbar search (text, catalog, favourite group, paging) and the product list's context menu. */
public class SearchTest extends RunningApp {

    /** Picks the favourite group in the toolbar's dropdown, types the text and presses search. */
    private Activity search(Activity screen, String group, String text) throws Exception {
        DropDownList groups = (DropDownList) screen.findViewById(R.id.ddlFavouriteGroups);
        // Every entry is compared, so the last entry with that text is selected. If no entry
        // matches, the dropdown keeps its current selection.
        for (int i = 0; i < groups.Items.size(); i++) {
            if (groups.Items.get(i).Text.equals(group)) {
                groups.setSelection(i);
            }
        }
        EditText box = (EditText) screen.findViewById(R.id.txtItem);
        box.setText(text);
        // This stands in for pressing the search key on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The next screen only starts once the search has been answered, so the test idles until
        // an activity start is pending and does not follow too early.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(screen);
    }

    private Activity search(String text) throws Exception {
        Activity menu = signOn("anna", "anna123");
        // The not-selected entry leaves the search unfiltered by favourite group.
        return search(menu, menu.getString(R.string.favouritegroup_not_selected), text);
    }

    @Test
    public void aTextSearchListsItsHits() throws Exception {
        Activity hits = search("socket");

        assertEquals(frmSearchResults.class, hits.getClass());
        assertEquals(4, ((ListView) hits.findViewById(R.id.GV)).getAdapter().getCount());
        // Each row shows the name, the article number, the price and the stock in parentheses.
        assertEquals("Double socket outlet white\nArticle no.: 1000010\n71,00\n(500)\n", texts(row(hits, R.id.GV, "Double")));
        assertTrue(texts(row(hits, R.id.GV, "USB")).contains("314,00"));
    }

    @Test
    public void theNextPageLoadsWhenTheListNearsItsEnd() throws Exception {
        // Empty text matches every product. The backend returns the first 20 hits as one page.
        Activity hits = search("");
        ListView list = (ListView) hits.findViewById(R.id.GV);

        // Looking up a row far down the list brings the list near its end, which loads the next
        // page. A count of 22 means both pages are in the adapter.
        row(hits, R.id.GV, "Installation cable PVT 3G1.5");
        assertEquals(22, list.getAdapter().getCount());
        assertTrue(texts(row(hits, R.id.GV, "Smart home starter kit rebate")).contains("1000050"));
    }

    @Test
    public void aSingleHitOpensTheProduct() throws Exception {
        // USB has exactly one hit, so the product's details open instead of a result list.
        Activity product = search("USB");

        assertEquals(frmProductDetails.class, product.getClass());
        assertTrue(texts(openTab(product, 0)).contains("USB socket outlet 2xUSB-A"));
    }

    @Test
    public void aSearchWithoutHitsSaysSo() throws Exception {
        Activity hits = search("xyz");

        assertEquals(View.VISIBLE, hits.findViewById(R.id.lblNoProductsFound).getVisibility());
        assertEquals(0, ((ListView) hits.findViewById(R.id.GV)).getAdapter().getCount());
    }

    @Test
    public void anHwsSearchShowsHwsNumbers() throws Exception {
        Activity menu = signOn("Germany", "hans", "hans123");
        // For this user the rows label the number as HWS no. instead of Article no.
        Activity hits = search(menu, menu.getString(R.string.favouritegroup_not_selected), "4004");

        assertEquals(2, ((ListView) hits.findViewById(R.id.GV)).getAdapter().getCount());
        assertEquals("RCD 40 A 30 mA 4-pole\nHWS no.: 40040041\n629,00\n(24)\n", texts(row(hits, R.id.GV, "RCD")));
    }

    @Test
    public void theFavouriteGroupFiltersTheSearch() throws Exception {
        // With empty text, only the favourite group limits the hits, here to its 3 products.
        Activity hits = search(signOn("anna", "anna123"), "Service van", "");

        assertEquals(3, ((ListView) hits.findViewById(R.id.GV)).getAdapter().getCount());
        assertTrue(texts(hits), texts(hits).contains("Extension cable 10 m 3G1.5"));
        assertTrue(texts(hits).contains("Outdoor socket IP44 grey"));
    }

    @Test
    public void theContextMenuAddsToTheCartWithTheQuantityGiven() throws Exception {
        Activity hits = search("PVT");
        contextMenu(hits, R.id.GV, "PVT 3G2.5", "Add to cart");
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        // The quantity dialog shows the product number of the row the menu was opened on.
        assertEquals("1000002", ((TextView) quantity.findViewById(R.id.lblGNO)).getText().toString());
        ((EditText) quantity.findViewById(R.id.txtPCS)).setText("25");
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The added line is read through the application context, and the typed 25 arrives as its
        // Pcs.
        assertEquals("1000002", Document.getInstance(app).Lines.get(0).GNO);
        assertEquals(25, Document.getInstance(app).Lines.get(0).Pcs);
    }

    @Test
    public void theContextMenuTogglesTheFavourite() throws Exception {
        Activity hits = search("PVT");
        contextMenu(hits, R.id.GV, "PVT 5G1.5", "Add to favourites");

        assertEquals(app.getString(R.string.added_to_favourites), ShadowToast.getTextOfLatestToast());
        assertTrue(new PersonalFavouriteRepository(app).exists("1000003"));
        // Once the product is a favourite, the same row's menu offers removal instead of adding.
        contextMenu(hits, R.id.GV, "PVT 5G1.5", "Remove from favourites");
        assertEquals(app.getString(R.string.removed_from_favourites), ShadowToast.getTextOfLatestToast());
    }
}
