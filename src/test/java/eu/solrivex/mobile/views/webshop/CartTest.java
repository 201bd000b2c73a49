/*
 * Robolectric tests of the webshop cart screen. Each one signs on, opens the cart from the webshop
 * tile and fills it through addByNumber. The tests check lines and subtotal, persistence over a
 * relaunch, rounding up to whole packings, and swipe-to-delete with a confirmation. Edit mode is
 * toggled by the right master button, and the left one cancels it. The remaining tests cover a
 * rebate line swapped for its concept product, an adapter drawing rows while the stored auth has
 * no user, row focus, and file handles left open by reading the cart.
 */
package eu.solrivex.mobile.views.webshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.controllers.AdapterOrderLines;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.utils.Authentication;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.views.frmMain;

public class CartTest extends RunningApp {

    /** Signs on, opens the webshop tile and the bottom menu's cart. */
    private Activity cart() throws Exception {
        // Position 0 of the main grid is the webshop tile, and rlCart is the cart button in its
        // bottom menu.
        Activity shop = tapRow(signOn("anna", "anna123"), R.id.gridView1, 0);
        return click(shop, R.id.rlCart);
    }

    private static ListView lines(Activity cart) {
        return (ListView) cart.findViewById(R.id.LV);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A finger swiping the row to the right. */
    private static void swipeRight(View row) {
        // The short obtain form takes x, y and a meta state of 0; all three events share t as
        // their down time.
        long t = SystemClock.uptimeMillis();
        // The finger travels from x 10 to 200 while y barely changes, a rightward swipe over 40
        // ms.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 12, 0));
        // Running posted work lets the delete confirmation appear before the caller looks for it.
        idle();
    }

    @Test
    public void theCartShowsItsLinesAndSubtotalAndKeepsThemOverARestart() throws Exception {
        // Three pieces give 105,00, i.e. 35,00 each.
        Activity cart = addByNumber(cart(), "1000020", "3");

        assertEquals(frmOrderLines.class, cart.getClass());
        assertEquals(1, lines(cart).getCount());
        assertEquals("One-way switch white", rowText(lines(cart), 0, R.id.txtName));
        assertEquals("105,00", text(cart, R.id.txtSubTotalAmount));

        // A fresh launch rebuilds the screens, so the line and subtotal below must come back from
        // storage.
        Activity again = launch();
        assertEquals(frmMain.class, again.getClass());
        cart = click(tapRow(again, R.id.gridView1, 0), R.id.rlCart);
        assertEquals("3", rowText(lines(cart), 0, R.id.lblPCS));
        assertEquals("105,00", text(cart, R.id.txtSubTotalAmount));
    }

    @Test
    public void anArticleNumberIsAddedInWholePackingsAndAnUnknownOneIsNamed() throws Exception {
        // Seven pieces become 10, one whole packing of 10; 480,00 / 10 = 48,00 per piece.
        Activity cart = addByNumber(cart(), "1000010", "7");

        assertEquals("10", rowText(lines(cart), 0, R.id.lblPCS));
        assertEquals("480,00", text(cart, R.id.txtSubTotalAmount));

        // An unknown number only raises a toast and leaves the single existing line in place.
        cart = addByNumber(cart, "99999", "1");
        assertEquals(cart.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lines(cart).getCount());
    }

    @Test
    public void editingChangesAndRemovesLinesCancelsAndEmptiesTheCart() throws Exception {
        // Three lines: 10, 1 and 1 pieces.
        Activity cart = addByNumber(addByNumber(addByNumber(cart(), "1000010", "10"), "1000020", "1"), "1000040", "1");
        // Swiping the first row asks "Delete?"; confirming removes it, leaving two lines.
        swipeRight(row(lines(cart), 0));
        assertEquals(cart.getString(R.string.delete) + "?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, lines(cart).getCount());

        // In edit mode the checkout button becomes the empty-cart button.
        click(cart, R.id.btnMasterRight);
        assertEquals(cart.getString(R.string.empty_cart), text(cart, R.id.btnCheckOut));
        // After this click and Done only one line remains, so in edit mode the picture button
        // removes its row.
        row(lines(cart), 0).findViewById(R.id.btnPicture).performClick();
        idle();
        ((TextView) row(lines(cart), 0).findViewById(R.id.txtPCS)).setText("13");
        click(cart, R.id.btnMasterRight);
        assertEquals(1, lines(cart).getCount());
        assertEquals("Double socket outlet white", rowText(lines(cart), 0, R.id.txtName));
        // The 13 pieces typed are rounded up to 20, two whole packings.
        assertEquals("20", rowText(lines(cart), 0, R.id.lblPCS));

        click(cart, R.id.btnMasterRight);
        ((TextView) row(lines(cart), 0).findViewById(R.id.txtPCS)).setText("50");
        // The left master button cancels the edit, so the 50 typed is dropped and 20 stays.
        click(cart, R.id.btnMasterLeft);
        assertEquals("20", rowText(lines(cart), 0, R.id.lblPCS));

        click(cart, R.id.btnMasterRight);
        // In edit mode, checkout empties the cart once the dialog is confirmed.
        click(cart, R.id.btnCheckOut);
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, lines(cart).getCount());
    }

    @Test
    public void aCancelledEditKeepsTheLinesPacking() throws Exception {
        Activity cart = addByNumber(cart(), "1000010", "10");
        click(cart, R.id.btnMasterRight);
        // An edit opened and cancelled without changes must not disturb the line's packing data.
        click(cart, R.id.btnMasterLeft); // cancel

        click(cart, R.id.btnMasterRight);
        ((TextView) row(lines(cart), 0).findViewById(R.id.txtPCS)).setText("13");
        click(cart, R.id.btnMasterRight);
        // The next edit still rounds 13 up to 20, which shows the packing survived the cancel.
        assertEquals("20", rowText(lines(cart), 0, R.id.lblPCS));
    }

    @Test
    public void theLinesAreDrawnWhenTheAuthHasNoUser() throws Exception {
        Activity cart = addByNumber(cart(), "1000020", "1");
        // These are the lines as stored for the cart.
        List<DocumentLine> shown = Document.getInstance(cart).Lines;
        AuthenticationSummary noUser = new AuthenticationSummary(); // as a wrong password answers: empty ticket, no user
        noUser.Ticket = "";
        Authentication.setAuth(app, noUser);

        // A new adapter is built and row 0 is asked for with no recycled view; it must still draw
        // the product name.
        View row = new AdapterOrderLines(cart, shown).getView(0, null, lines(cart));
        assertEquals("One-way switch white", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void selectingTheSecondLineOfTheReadOnlyCartLetsTheRowTakeFocus() throws Exception {
        Activity cart = addByNumber(addByNumber(cart(), "1000020", "1"), "1000040", "1");
        ListView list = lines(cart);

        ((AdapterOrderLines) list.getAdapter()).onItemSelected(list, row(list, 1), 1, 1);
        assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, list.getDescendantFocusability());
    }

    @Test
    public void readingTheCartLeavesNoFileOpen() throws Exception {
        addByNumber(cart(), "1000020", "1");
        // Counts the open file descriptors of the test process by listing /proc/self/fd, which
        // exists on Linux.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) Document.getInstance(app);
        int now = new File("/proc/self/fd").list().length;
        // One leaked handle per read would add about 50; the margin of 10 allows for unrelated
        // descriptors.
        assertTrue(open + " open, then " + now, now < open + 10);
    }

    @Test
    public void aRebateLineIsSwappedForItsConceptProduct() throws Exception {
        // Article 1000050 is a rebate line that carries a link to its concept product.
        Activity cart = addByNumber(cart(), "1000050", "2");

        row(lines(cart), 0).findViewById(R.id.imgConceptProductLink).performClick();
        idle();
        Activity details = follow(cart);
        assertEquals(frmProductDetails.class, details.getClass());
        // Product details is a TabActivity, and its current tab holds the add button, labelled
        // "replace" here.
        Activity main = ((android.app.TabActivity) details).getLocalActivityManager().getCurrentActivity();
        assertEquals(main.getString(R.string.replace), text(main, R.id.btnAdd));
        ((TextView) main.findViewById(R.id.txtAmount)).setText("2");
        Activity top = click(main, R.id.btnAdd);

        assertEquals(frmOrderLines.class, top.getClass());
        assertEquals(1, lines(top).getCount());
        assertEquals("Smart dimmer, app controlled", rowText(lines(top), 0, R.id.txtName));
        // The replacement leaves one line: 2 pieces for 978,00, i.e. 489,00 each.
        assertEquals("978,00", text(top, R.id.txtSubTotalAmount));
    }
}
