/*
 * Checks the order history reached from the webshop's bottom menu. Its first tab lists past
 * orders, and an order opens with a head tab and a lines tab. Reordering copies an order's lines
 * into the cart. The second tab lists ordered articles under day headers in a sectioned adapter.
 * The helpers history and order chain the sign-on and the taps, so every test starts from a fresh
 * sign-on.
 */
package eu.solrivex.mobile.views.historyfavourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.controllers.AdapterSectioned;
import eu.solrivex.mobile.views.webshop.frmOrderLines;

public class HistoryTest extends RunningApp {

    /** Signs on, opens the webshop tile and the bottom menu's history. */
    private Activity history() throws Exception {
        return click(tapRow(signOn("anna", "anna123"), R.id.gridView1, 0), R.id.rlHistory);
    }

    /** Opens the first past order of the list (the newest). */
    private Activity order() throws Exception {
        Activity orders = openTab(history(), 0);
        return tapRow(orders, R.id.LV, 0);
    }

    @Test
    public void pastOrdersAreListedNewestFirst() throws Exception {
        Activity history = history();
        assertEquals(frmHistory.class, history.getClass());
        AbsListView list = (AbsListView) openTab(history, 0).findViewById(R.id.LV);

        assertEquals(1, list.getCount());
        assertEquals("Classroom 4", ((TextView) row(list, 0).findViewById(R.id.Title)).getText());
    }

    @Test
    public void anOrderOpensWithItsHeadAndLines() throws Exception {
        Activity order = order();
        assertEquals(frmHistoryOrder.class, order.getClass());

        Activity head = openTab(order, 0);
        assertEquals("Classroom 4", text(head, R.id.txtTitle));
        assertEquals("4711", text(head, R.id.txtHostOrderNo));
        assertEquals("100200", text(head, R.id.txtAccount));
        assertTrue(text(head, R.id.txtDeliveryAddress), text(head, R.id.txtDeliveryAddress).contains("Havnegade 4"));
        AbsListView lines = (AbsListView) openTab(order, 1).findViewById(R.id.LV);
        assertEquals(2, lines.getCount());
        assertEquals("Installation cable PVT 3G1.5", ((TextView) row(lines, 0).findViewById(R.id.txtName)).getText());
        assertEquals("100", ((TextView) row(lines, 0).findViewById(R.id.lblPCS)).getText());
    }

    @Test
    public void reorderingPutsTheLinesInTheCartWithTodaysPrices() throws Exception {
        Activity head = openTab(order(), 0);
        head.findViewById(R.id.btnReorder).performClick();
        // Reordering does not start the cart at once. The loop sleeps 50 ms and idles up to 100
        // times, a cap of 5 seconds, and stops as soon as a started activity is queued; follow
        // then opens that activity.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        Activity cart = follow(head);

        assertEquals(frmOrderLines.class, cart.getClass());
        assertEquals(head.getString(R.string.orderlines_copies), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((AbsListView) cart.findViewById(R.id.LV)).getCount());
        // The subtotal is formatted with a point for thousands and a comma before the decimals.
        assertEquals("1.216,00", text(cart, R.id.txtSubTotalAmount));
    }

    @Test
    public void orderedArticlesAreGroupedByTheDayTheyWereOrdered() throws Exception {
        Activity articles = openTab(history(), 1);
        // Advancing the main looper by 500 ms lets the articles tab finish filling its list before
        // the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AbsListView list = (AbsListView) articles.findViewById(R.id.LV);

        // Three rows: one day header followed by the two articles ordered that day. Row 0 being a
        // bare TextView marks it as the header.
        assertEquals(3, list.getCount());
        assertTrue(row(list, 0) instanceof TextView);
        assertEquals("Installation cable PVT 3G1.5", ((TextView) row(list, 1).findViewById(R.id.txtName)).getText());
        assertEquals("Double socket outlet white", ((TextView) row(list, 2).findViewById(R.id.txtName)).getText());
    }

    @Test
    public void aSectionAddedFromAnAdapterListsItsProducts() throws Exception {
        Activity articles = openTab(history(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AdapterSectioned sections = (AdapterSectioned) ((AbsListView) articles.findViewById(R.id.LV)).getAdapter();

        // The new section goes after the existing ones. The count grows from 3 by one header and
        // one product to 5, and position 4, right after the new header at 3, is the copied
        // product.
        sections.addSection("Again", new ArrayAdapter<>(articles, android.R.layout.simple_list_item_1, Arrays.asList(sections.getItem(1))));
        assertEquals(5, sections.getCount());
        assertEquals(sections.getItem(1), sections.getItem(4));
    }
}
