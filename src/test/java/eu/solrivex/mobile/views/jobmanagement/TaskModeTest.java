/*
 * Checks that the webshop screens, opened from a task, feed the task's material lines. A catalogue
 * product, an own article typed by hand and a past order's lines are each added once, and the
 * task's lines can be sent to the cart. lines counts the rows of the Actions tab that show a text,
 * with shows searching each row's views for it. reopen leaves the task and opens it again, so a
 * check reads what was stored. Refused input keeps the screen in front and shows a toast.
 */
package eu.solrivex.mobile.views.jobmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.views.webshop.frmOrderLines;

/** A task's materials through the webshop screens in task mode: products, own articles, past orders, ordering. */
public class TaskModeTest extends JobManagementApp {

    /** How many of the task's lines (Actions tab) show the text. */
    private static int lines(Activity task, String text) {
        row(shown(task), R.id.gvTaskLines, text); // lays the list out
        AbsListView list = (AbsListView) shown(task).findViewById(R.id.gvTaskLines);
        // Only rows laid out as children are counted, so a line out of view is not. Each row adds
        // one however many of its views show the text, so two such lines give 2.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += shows(list.getChildAt(i), text) ? 1 : 0;
        }
        return n;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Goes back to the task list and opens the task again (read back from the server). */
    private Activity reopen(Activity task, String title) throws Exception {
        return clickRow(click(task, R.id.btnMasterLeft), R.id.gvTaskHeaderList, title);
    }

    /** Taps the search field of the webshop screen, which opens its search panel with the task buttons. */
    private static void openSearchPanel(Activity shop) {
        // The panel opens on touch, so a bare ACTION_DOWN at (5, 5), with zero times and no
        // modifier keys, is dispatched instead of a click.
        shop.findViewById(R.id.txtItem).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
    }

    @Test
    public void addWebshopProductsToTheTask() throws Exception {
        Activity task = task("New outlets");
        Activity shop = catalogLoaded(click(shown(task), R.id.btnProductsSelect));
        Activity results = clickRow(shop, R.id.gridView1, "Lighting");
        Activity details = shown(clickRow(results, R.id.GV, "LED panel"));
        assertEquals(details.getString(R.string.add_to_task), ((Button) details.findViewById(R.id.btnAdd)).getText().toString());
        type(details, R.id.txtAmount, "4");

        Activity back = click(details, R.id.btnAdd);
        assertEquals(frmJMTaskMain.class, back.getClass());
        // Exactly one line, so the product was not added twice. After reopening, the line shows
        // product number 1000030 and the 4 typed as 4.0.
        assertEquals(1, lines(back, "LED panel 600x600 36 W 4000 K"));
        assertNotNull(row(shown(reopen(back, "New outlets")), R.id.gvTaskLines, "LED panel 600x600 36 W 4000 K\n1000030\n4.0"));
    }

    @Test
    public void addAnOwnArticleToTheTask() throws Exception {
        Activity shop = click(shown(task("New outlets")), R.id.btnProductsSelect);
        openSearchPanel(shop);
        Activity own = click(shop, R.id.btnAddNonSolarProduct);
        type(own, R.id.txtArticleText, "Cable ties 200 mm");
        type(own, R.id.txtEAN, "5701234567890");
        type(own, R.id.txtPCS, "50");

        Activity back = click(own, R.id.btnAddToTask);
        assertEquals(frmJMTaskMain.class, back.getClass());
        assertEquals(1, lines(back, "Cable ties 200 mm"));
        // The line reads the article text and then the pieces, with 50 typed shown as 50.0.
        assertNotNull(row(shown(reopen(back, "New outlets")), R.id.gvTaskLines, "Cable ties 200 mm\n50.0"));
    }

    @Test
    public void anOwnArticleNeedsATextAndAWholeNumberOfPieces() throws Exception {
        Activity shop = click(shown(task("New outlets")), R.id.btnProductsSelect);
        openSearchPanel(shop);
        Activity own = click(shop, R.id.btnAddNonSolarProduct);
        type(own, R.id.txtArticleText, "Cable ties 200 mm");

        assertEquals(frmJMNonSolarProduct.class, click(own, R.id.btnAddToTask).getClass());
        assertEquals(own.getString(R.string.pieces_blank), ShadowToast.getTextOfLatestToast());

        // 5000000000 is more than twice 2147483647, the largest Java int.
        type(own, R.id.txtPCS, "5000000000"); // too many for a whole number

        assertEquals(frmJMNonSolarProduct.class, click(own, R.id.btnAddToTask).getClass());
        assertEquals(own.getString(R.string.amount_validation_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyThePastOrdersLinesIntoTheTask() throws Exception {
        Activity shop = click(shown(task("Kitchen lighting")), R.id.btnProductsSelect);
        openSearchPanel(shop);
        // btnSearchOrders opens the past orders, and the one picked by its row text opens on its
        // first tab. There the reorder button reads add to task.
        Activity order = shown(clickRow(shown(click(shop, R.id.btnSearchOrders)), R.id.LV, "Classroom 4"));
        assertEquals(order.getString(R.string.add_to_task), ((Button) order.findViewById(R.id.btnReorder)).getText().toString());
        order.findViewById(R.id.btnReorder).performClick();
        // The loop makes up to 200 passes of 50 ms, a 10-second cap. It ends once the copy has
        // started the task screen, which follow then opens.
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50); // the lines are copied on a thread of the app's
            idle();
        }
        Activity back = follow(order);
        assertEquals(frmJMTaskMain.class, back.getClass());
        assertEquals(back.getString(R.string.orderlines_copied_to_task), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lines(back, "Double socket outlet white"));

        click(back, R.id.btnMasterRight); // Edit, then Done saves the task again
        click(back, R.id.btnMasterRight);
        // Read back after saving, each of the order's two lines is on the task once, so the save
        // did not duplicate what the copy added.
        back = reopen(back, "Kitchen lighting");
        assertEquals(1, lines(back, "Double socket outlet white"));
        assertEquals(1, lines(back, "Installation cable PVT 3G1.5"));
    }

    @Test
    public void orderTheTasksMaterials() throws Exception {
        Activity cart = click(shown(task("Kitchen lighting")), R.id.btnOrderActions);
        assertEquals(frmOrderLines.class, cart.getClass());
        // row gives null for a row that is not there, so assertNull checks that this task line was
        // not carried into the cart.
        assertNotNull(texts(cart), row(cart, R.id.LV, "8\npcs\nLED downlight 7 W 3000 K"));
        assertNull(row(cart, R.id.LV, "Mounting rails"));
    }

    @Test
    public void aLineOfLessThanHalfAUnitIsNotOrdered() throws Exception {
        Activity task = task("New outlets");
        click(task, R.id.btnMasterRight);
        row(shown(task), R.id.gvTaskLines, "1000010").performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("0.4");
        ok();
        click(task, R.id.btnMasterRight);

        Activity cart = click(shown(task), R.id.btnOrderActions);
        // 0.4 is less than half a piece, so it rounds to zero. Ordering shows the validation
        // toast, drops that line and still carries the other.
        assertTrue(ShadowToast.showedToast(task.getString(R.string.amount_validation_failed)));
        assertNull(row(cart, R.id.LV, "Double socket outlet white"));
        assertNotNull(row(cart, R.id.LV, "Installation cable PVT 3G1.5"));
    }
}
