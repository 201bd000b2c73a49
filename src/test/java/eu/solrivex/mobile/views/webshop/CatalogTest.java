/*
 * Tests of catalog browsing from the Webshop tile: root categories on the front page,
 * subcategories in frmCatalogView, and a leaf's products with number, price and stock in
 * frmSearchResults. texts() joins the shown texts with newlines, so a contains check also fixes
 * their order. Further tests point the "host" setting at an unreachable port to check that a
 * category still opens as a catalog view, and that suppliers missed offline are fetched on the
 * next visit.
 */
package eu.solrivex.mobile.views.webshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;

/** The webshop catalog: root, categories, a leaf's products. */
public class CatalogTest extends RunningApp {

    private Activity webshop() throws Exception {
        // The tile is found by its text; catalogLoaded waits for the front page's catalog before
        // returning it.
        return catalogLoaded(clickRow(signOn("anna", "anna123"), R.id.gridView1, "Webshop"));
    }

    @Test
    public void theWebshopTileShowsTheRootCatalog() throws Exception {
        Activity front = webshop();

        assertEquals(frmFrontpage.class, front.getClass());
        String texts = texts(front);
        // All four root names must appear next to each other and in this order.
        assertTrue(texts, texts.contains("Cables\nSwitches and sockets\nLighting\nDistribution"));
    }

    @Test
    public void aCategoryShowsItsSubcategoriesAndBackLeavesIt() throws Exception {
        Activity front = webshop();
        Activity cables = clickRow(front, R.id.gridView1, "Cables");

        assertEquals(frmCatalogView.class, cables.getClass());
        assertTrue(texts(cables), texts(cables).contains("Cables\nInstallation cables\nFlexible cables"));
        // Back returns the very same front page instance.
        assertEquals(front, click(cables, R.id.btnMasterLeft));
    }

    @Test
    public void withoutTheBackendACategoryIsNotShownAsAnEmptyLeafAndBackLeavesIt() throws Exception {
        Activity front = webshop();
        // The catalog is already loaded when the host becomes unreachable, so only the category
        // request fails.
        Settings.setSetting(app, "host", "127.0.0.1:1");
        Activity cables = clickRow(front, R.id.gridView1, "Cables");

        assertEquals(frmCatalogView.class, cables.getClass());
        assertEquals(front, click(cables, R.id.btnMasterLeft));
    }

    @Test
    public void suppliersMissedWithoutTheBackendAreFetchedOnTheNextVisit() throws Exception {
        Activity menu = signOn("anna", "anna123");
        Settings.setSetting(app, "host", "127.0.0.1:1");
        Activity front = suppliersLoaded(clickRow(menu, R.id.gridView1, "Webshop"));
        // Restores the host to the test server's port before the second visit.
        Settings.setSetting(app, "host", "127.0.0.1:" + server.getPort());
        suppliersLoaded(clickRow(back(front), R.id.gridView1, "Webshop"));

        Cursor suppliers = new DataBaseHelper(app, false).QueryResult("SELECT Name FROM SuppliersDK");
        // Four stored suppliers mean the second visit fetched what the offline first visit missed.
        assertEquals(4, suppliers.getCount());
        suppliers.close();
    }

    /** The front page once the supplier list it loads on a thread of its own is stored. */
    private static Activity suppliersLoaded(Activity front) throws InterruptedException {
        ((Thread) ReflectionHelpers.getField(front, "mBackground1")).join();
        // The join on the mBackground1 thread, read by reflection, has returned by now, so its
        // supplier rows are stored and can be queried.
        return front;
    }

    @Test
    public void aLeafCategoryListsItsProductsWithPriceAndStock() throws Exception {
        Activity leaf = clickRow(clickRow(webshop(), R.id.gridView1, "Cables"), R.id.gridview, "Flexible cables");

        assertEquals(frmSearchResults.class, leaf.getClass());
        // The exact row text: name, number in parentheses, price, then the stock followed by a
        // space and a trailing newline.
        assertEquals("Rubber cable H07RN-F 3G1.5\n(1000006)\n17,00\n210 \n", texts(row(leaf, R.id.GV, "3G1.5")));
        assertTrue(texts(row(leaf, R.id.GV, "Extension cable")).contains("(1000008)\n169,00\n24 "));
    }
}
